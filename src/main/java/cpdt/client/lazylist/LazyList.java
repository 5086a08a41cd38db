package cpdt.client.lazylist;

import java.util.List;

/**
 * Extends {@link List} with methods specific to lazy list execution
 * 
 * @param <E>
 *          the type contained by the collection
 */
public interface LazyList<E> extends List<E> {

  /**
   * Get whether or not a query limit was exceeded. If this returns {@code true} then you should get the
   * {@link #getQueryLimit()} for something.
   * 
   * @return {@code true} if the query limit was exceeded, or {@code false} if it was not, or if there wasn't a limit
   */
  public boolean isQueryLimitExceeded();

  /**
   * Get the query limit that was set one this collection. If the limit wasn't exceeded, then this will return the limit
   * which was applied to the collection. If the limit was exceeded, then should return this limit.
   * 
   * @return The value of the query limit - if one was set, or {@code null} if no query limit was set for this
   */
  public Integer getQueryLimit();

}
