/*
 * Serves DistArticleDetailDao and DistArticleDetailSource by handing each article id to the
 * injected JAX-RS remote service and returning its result unchanged.
 */
package cpdt.client.product.dao.http;

import cpdt.client.product.dao.DistArticleDetailDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.product.DistArticleDetail;
import cpdt.domain.product.DistArticleDetailSource;

/**
 * HTTP-based DistArticleDetailDao implementation.
 */
public class HttpDistArticleDetailDao extends HttpDao<Object> implements DistArticleDetailDao, DistArticleDetailSource {

	private DistArticleDetailRemoteService distArticleDetailRemoteService;

	@Override
	public DistArticleDetail getDistArticleDetail(String articleId) {
		return distArticleDetailRemoteService.getDistArticleDetail(articleId);
	}


	/**
	 * Must be called before getDistArticleDetail; until then the field is null and the lookup
	 * throws NullPointerException.
	 */
	public void setDistArticleDetailRemoteService (DistArticleDetailRemoteService distArticleDetailRemoteService) {
		this.distArticleDetailRemoteService = distArticleDetailRemoteService;
	}

}
