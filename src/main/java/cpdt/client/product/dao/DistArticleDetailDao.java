package cpdt.client.product.dao;

import cpdt.domain.product.DistArticleDetail;

/**
 * Returns the DistArticleDetail for a given article.
 */
public interface DistArticleDetailDao {

	public DistArticleDetail getDistArticleDetail(String articleId);

}
