/*
 * Looks up the detail of a distribution article by its id.
 */
package cpdt.domain.product;

public interface DistArticleDetailSource {

    DistArticleDetail getDistArticleDetail(String articleId);
}
