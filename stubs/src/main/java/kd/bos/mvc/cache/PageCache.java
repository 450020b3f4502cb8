/*
 * Host stand-in: the cache of one page, texts by key (the form view's page cache).
 */
package kd.bos.mvc.cache;

import kd.bos.form.IPageCache;

public class PageCache extends IPageCache {
}
