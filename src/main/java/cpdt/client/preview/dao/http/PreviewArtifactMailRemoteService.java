package cpdt.client.preview.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * This is the service end point for mail previews.
 *
 */
@Path("/{workgroup}/inductionset/{indsetid}/previewartifact")
public interface PreviewArtifactMailRemoteService extends BaseMailRemoteService {

  /**
   * This method is responsible for getting the preview artifact from the
   * service for a mailing.
   * 
   * @param workgroup string representing the user's workgroup
   * @param indSetId string representing the induction set id
   * @return String representing the XML.
   */
  @GET
  @Produces("application/vnd.cpc.mail-v1+text")
  String getArtifact(@PathParam("workgroup") String workgroup,
          @PathParam("indsetid") String indSetId);

}
