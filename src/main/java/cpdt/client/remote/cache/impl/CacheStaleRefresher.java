/*
 * Periodically re-fetches the entries of each remote client's Ehcache store so that cached HTTP
 * responses are checked again against the server. After every successful login, the scans from the
 * previous login are cancelled. Then one fixed-delay scan is scheduled on a single shared thread
 * for each store whose freshen interval is positive. A scan shuffles the store's keys and hands
 * each one to the entity fetcher with a CacheEntryAccessor. The accessor rebuilds a GET from the
 * serialized cached entry, skips variant entries and entries keyed to other users, and evicts the
 * key on a 404. The scan start time in freshenStartTime lets CacheEntryCallback drop pending
 * fetches once maxRunTimeMillis has passed.
 */
package cpdt.client.remote.cache.impl;

import cpdt.client.remote.HttpHeaderService;
import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.remote.cache.CacheStoreConfig;
import cpdt.client.remote.service.feign.RemoteServiceClient;
import cpdt.client.state.ClientStateThreadHelper;
import cpdt.client.util.ApplicationEventListener;
import cpdt.client.util.EntityAccessor;

import feign.Request;
import feign.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheEntrySerializer;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.cache.DefaultHttpCacheEntrySerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * cacheClients must be injected before the first onSuccesfulLogin call, because that method loops
 * over it directly.
 */
public class CacheStaleRefresher implements ApplicationEventListener 
{
    /**
     * Query parameter checked by skipRefresh, where the key's query is lowercased first, and
     * stripped from the URL before the refresh request is sent.
     */
    public static final String USERID = "userid";
    private final Logger logger = LoggerFactory.getLogger(CacheStaleRefresher.class);
    /**
     * The default fetcher, which setEntityFetcherService can replace; each key is submitted
     * together with a callback that can mark it not needed.
     */
    private EntityFetcherService<String, Response> entityFetcherService = new SimpleEntityFetcherService<>();
    private ClientStateThreadHelper clientState;
    private HttpHeaderService httpHeaderService;
    private CacheGroupHandler cacheGroupHandler;
    private List<RemoteServiceClient> cacheClients;
    /**
     * volatile because event callbacks write it on one thread while the scan thread reads it; when
     * false, each scheduled run returns without scanning.
     */
    private volatile boolean connected;
    /**
     * A single thread runs all scans one after another and never concurrently, so freshenStartTime
     * belongs to one scan at a time. A daemon, so it never keeps the JVM from exiting.
     */
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor(
            new BasicThreadFactory.Builder().daemon(true).build());
    /**
     * Handles to the scans scheduled by the latest login, kept so that the next login can cancel
     * them before scheduling new ones.
     */
    private final List<ScheduledFuture<?>> scheduledScans = new ArrayList<ScheduledFuture<?>>();
    /**
     * Epoch millis when the running scan began, or 0 between scans; each callback copies the value
     * when its fetch is submitted.
     */
    private long freshenStartTime;
    private long maxRunTimeMillis;

    @Override
    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    @Override
    public void onSuccesfulLogin()
    {
        for( ScheduledFuture<?> scan:scheduledScans )
        {
            // cancel(false) does not interrupt a scan that is already running, but it prevents any
            // further runs.
            scan.cancel(false);
        }
        scheduledScans.clear();
        for( RemoteServiceClient client:cacheClients )
        {
            CacheStoreConfig config = client.getCacheStoreConfig();
            // A zero or negative interval disables freshening for this store;
            // scheduleWithFixedDelay would also reject a non-positive delay with
            // IllegalArgumentException.
            if( config.getFreshenIntervalMillis() <=0 )
            {
                continue;
            }
            Runnable r = new FreshenRunnable(client);
            // An initial delay of 0 starts the first scan at once. With a fixed delay, the next
            // run begins one interval after the previous run ends, and on the single thread the
            // scans of different stores queue behind each other.
            scheduledScans.add(executorService.scheduleWithFixedDelay(clientState.addClientStateData(r), 0L, 
                    config.getFreshenIntervalMillis(), TimeUnit.MILLISECONDS));
            logger.debug("Cache Stale Refresher started for store:{}", config.getName());
        }
    }

    /**
     * Runnable that freshens all elements of one 
     * store. It is run periodically for each 
     * store.
     */
    private class FreshenRunnable implements Runnable
    {
        private final RemoteServiceClient client;

        public FreshenRunnable(RemoteServiceClient client)
        {
            this.client = client;
        }

        @Override
        public void run()
        {
            // Read before the try so that the catch block can name the store.
            CacheStoreConfig config = client.getCacheStoreConfig();
            try
            {
                // Only this run is skipped; the next scheduled run checks the connection again.
                if( !connected )
                {
                    logger.info("skipped freshen scan of store={} when not connected", config.getName());
                    return;
                }
                // record start so that pending fetches can give up
                // once the maximum run time is exceeded
                freshenStartTime = System.currentTimeMillis();

                logger.info("starting freshen scan of store={}", config.getName());
                StopWatch sw = new StopWatch();
                sw.start();
                freshen(client);
                sw.stop();
                logger.info("finishing freshen scan of store={} elapsed={}", 
                        config.getName(), sw);
            } catch( Exception e )
            {
                // Catching every exception keeps the task scheduled, because an exception escaping
                // run would suppress all later executions of a fixed-delay task.
                logger.error("during cache freshen of store=" + config.getName() ,e);
            } finally
            {
                // 0 means no scan is running; callbacks that were already created keep their own
                // copy of the start time.
                freshenStartTime = 0;
            }
        }

        private void freshen(RemoteServiceClient client)
        {
            Ehcache cache = client.getCacheStore();
            if( null == cache )
            {
                return;
            }

            // Copying the keys decouples the loop from later cache changes. Shuffling changes the
            // order on each run, so a scan cut short by the time budget does not always skip the
            // same keys.
            List<String> keys = new ArrayList<String>(cache.getKeys());
            Collections.shuffle(keys);
            // Each key gets a new accessor and a callback that holds this scan's start time.
            for( String key:keys)
            {
                /*
                 * populate timeout and task notNeeded give up after timeout
                 * milliseconds.
                 */
                entityFetcherService
                        .getWithCallback(key, new CacheEntryAccessor(client), 1000,
                                new CacheEntryCallback(freshenStartTime));
            }
        }
    }

    /**
     * The per-key fetch logic called by the entity fetcher. It returns null when no request is
     * sent, and otherwise the server's Response to a GET rebuilt from the cached entry.
     */
    private class CacheEntryAccessor implements EntityAccessor<String, Response>
    {
        RemoteServiceClient client;
        public CacheEntryAccessor(RemoteServiceClient client)
        {
            this.client = client;
        }

        @Override
        public Response get(String cacheKey)
        {
            Response response = null;

            // The element can disappear between listing the keys and fetching this one, for
            // example through expiry or a 404 eviction by an earlier fetch.
            Element cacheElement = client.getCacheStore().get(cacheKey);
            if( cacheElement == null )
            {
                return response;
            }

            // Values are expected to be serialized HttpCacheEntry bytes; any other value type
            // makes this cast throw ClassCastException.
            byte[] data = (byte[]) cacheElement.getObjectValue();
            HttpCacheEntrySerializer serializer = new DefaultHttpCacheEntrySerializer();
            HttpCacheEntry httpCacheEntry = null;
            try
            {
                // A read failure is only logged, and it leads to the null return below.
                httpCacheEntry = serializer.readFrom(new ByteArrayInputStream(data));
            } catch( IOException e )
            {
                logger.error("IOException while extracting date from cache entry", e);
            }

            if( httpCacheEntry == null )
            {
                return response;
            }

            if( skipRefresh(cacheKey, httpCacheEntry) )
            {
                return response;
            }

            // Starts from the usual GET headers for the current client state, then overrides
            // Accept and possibly Cache-Control.
            Map<String, Collection<String>> headers = new HashMap<String, Collection<String>>();

            headers.putAll(httpHeaderService.getHeadersForGetRequest(clientState));

            // copy the ContentType header from cached response
            Header contentTypeHdr = httpCacheEntry.getFirstHeader("Content-Type");
            if( contentTypeHdr != null && StringUtils.hasLength(contentTypeHdr.getValue()) )
            {
                // Only the MIME type is kept; for example, 'application/json; charset=UTF-8'
                // yields an Accept value of 'application/json'.
                ContentType contentType = ContentType.parse(contentTypeHdr.getValue());
                headers.put("Accept", Arrays.asList(contentType.getMimeType()));
            } else
            {
                // Without a usable cached Content-Type, the header service derives the media type
                // from the key.
                headers.put("Accept", Arrays.asList(httpHeaderService.getMediaType(cacheKey)));
            }

            // needsRefresh receives the cached response date in epoch millis; the staleness
            // decision itself belongs to the group handler.
            if( cacheGroupHandler.needsRefresh(cacheKey, httpCacheEntry.getResponseDate().getTime()) )
            {
                // insert or overwrite Cache-Control with max-age=0
                logger.debug("Go to server for stale:{}", cacheKey);
                Collection<String> cacheControl = new ArrayList<String>();
                cacheControl.add("max-age=0");
                headers.put("Cache-Control", cacheControl);
            }
            
            String url;
            if (cacheKey.startsWith("{")) {
                url = cacheKey.substring(cacheKey.lastIndexOf('}') + 1);
            } else {
                url = cacheKey;
            }
            // userid is part of the cache key, but it is removed from the URL actually requested.
            url = removeQueryParameter(url, USERID);
            Request request = Request.create(
                "GET",
                url,
                headers,
                null,
                Charset.defaultCharset());

            // Default Feign options apply, so timeouts are whatever Request.Options defaults to.
            Request.Options options = new Request.Options();

            try
            {
                logger.debug("CACHE_REFRESHED for {}", url);
                response = client.execute(request, options);
                // A 404 evicts the cached entry; this method makes no other change to the store
                // for any other status.
                if (response.status()==404)
                {
                    client.getCacheStore().remove(cacheKey);
                    logger.warn("CACHE_REMOVED for {}", url);
                }
            } catch( IOException e )
            {
                // On an I/O failure, response stays null and is returned as null.
                logger.error("Error refreshing cache entry with key:" + url , e);
            }

            return response;
        }

        private boolean skipRefresh(String cacheKey, HttpCacheEntry httpCacheEntry)
        {
            if( httpCacheEntry.hasVariants() && !cacheKey.startsWith("{") )
            {
                return true;
            }
            try
            {
                // Assume cache key structure is <url>?userid=<string of digits>#<language>
                int paramStart = cacheKey.indexOf('?');
                if( paramStart < 0 )
                {
                    return false; // no params
                }
                // Lowercasing lets the parameter name match in any case; the value comparison
                // ignores case as well.
                String params = cacheKey.substring(paramStart).toLowerCase();
                final String expected = USERID + "=";
                paramStart = params.indexOf(expected);
                if( paramStart < 0 )
                {
                    return false; // no userid
                }
                int valueStart = paramStart + expected.length();
                // The value ends at the next '&', otherwise at '#', otherwise at the end of the
                // string.
                int valueEnd = params.indexOf('&', valueStart);
                if( valueEnd == -1 )
                {
                    valueEnd = params.indexOf('#', valueStart);
                    if( valueEnd == -1 )
                    {
                        valueEnd = params.length();
                    }
                }
                String value = params.substring(valueStart, valueEnd);
                // A null user id throws NullPointerException here, which the catch turns into a
                // skip.
                if( null != value && value.equalsIgnoreCase(clientState.getUserId()
                        .toString()) )
                {
                    return false; // active user's cache key
                }
                logger.debug("CACHE_SKIPPED: active userid {} cacheKey {}", clientState.getUserId(), cacheKey);
            } catch( Exception e )
            {
                logger.info("Unexpected error parsing the cache key: {}", cacheKey, e);
            }

            // Reached when the userid does not match or when parsing threw.
            return true;
        }

        private String removeQueryParameter(String url, String parameterName)
        {
            try
            {
                URIBuilder uriBuilder = new URIBuilder(url);
                List<NameValuePair> queryParameters = 
                    uriBuilder
                        .getQueryParams()
                        .stream()
                        .filter(p -> ! p.getName().equals(parameterName))
                        .collect(Collectors.toList());
                // When no parameter is left, removeQuery drops the query part altogether.
                if (queryParameters.isEmpty()) {
                    uriBuilder.removeQuery();
                } else {
                    uriBuilder.setParameters(queryParameters);
                }
                return uriBuilder.build().toString();
            } catch (URISyntaxException e) {
                return url;
            }
        }

        @Override
        public Class<Response> getEntityClass()
        {
            return Response.class;
        }
    }

    /**
     * Only failures are logged; isNotNeeded lets the fetcher drop fetches once the scan has run
     * longer than maxRunTimeMillis.
     */
    private class CacheEntryCallback implements AsyncEntityTaskCallback<String, Response>
    {
        private final long startTime;

        public CacheEntryCallback(long startTime)
        {
            this.startTime = startTime;
        }

        @Override
        public void completed(String id, Response result)
        {
        }

        @Override
        public void failed(String id, Exception ex)
        {
            logger.error("stale fetch failed for {}", id, ex);
        }

        @Override
        public void cancelled(String id)
        {
        }

        @Override
        public void notNeeded(String id)
        {
        }

        @Override
        public boolean isNotNeeded(String id)
        {
            // 0 means no scan start time was recorded when the fetch was submitted, so no time
            // limit applies.
            if( 0 == startTime )
            {
                return false;
            }
            // Example: a start of 10000, now 15000 and maxRunTimeMillis 3000 give a runtime of
            // 5000, which exceeds 3000, so the fetch is not needed. The comparison is strict, so a
            // runtime equal to the limit still proceeds.
            long runtime = System.currentTimeMillis() - startTime;
            boolean notNeeded = runtime > maxRunTimeMillis;
            if( notNeeded )
            {
                logger.info("timed out freshen for {} after {} ms", id, runtime);
            }
            return notNeeded;
        }
    }

    public void setEntityFetcherService(EntityFetcherService<String, Response> entityFetcherService)
    {
        this.entityFetcherService = entityFetcherService;
    }

    public void setClientState(ClientStateThreadHelper clientState)
    {
        this.clientState = clientState;
    }

    public void setHttpHeaderService(HttpHeaderService httpHeaderService)
    {
        this.httpHeaderService = httpHeaderService;
    }

    public void setCacheGroupHandler(CacheGroupHandler cacheGroupHandler)
    {
        this.cacheGroupHandler = cacheGroupHandler;
    }

    public void setCacheClients(List<RemoteServiceClient> cacheClients)
    {
        this.cacheClients = cacheClients;
    }

    /**
     * Stored in millis; for example, 120 seconds becomes 120000.
     */
    public void setMaxRunTimeSec(long maxRunTimeSec)
    {
        this.maxRunTimeMillis = maxRunTimeSec * 1000;
    }
}
