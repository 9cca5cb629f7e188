package com.selnofen.core.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.async.SuccessCallback;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.messaging.LocalMessageReceiver;
import com.selnofen.core.messaging.LocalMessagesManager;
import com.selnofen.core.security.ICert;
import com.selnofen.core.security.SecureUtility;
import com.selnofen.core.volley.DefaultRetryPolicy;
import com.selnofen.core.volley.ExecutorDelivery;
import com.selnofen.core.volley.Request;
import com.selnofen.core.volley.RequestQueue;
import com.selnofen.core.volley.toolbox.BasicNetwork;
import com.selnofen.core.volley.toolbox.DiskBasedCache;
import com.selnofen.core.volley.toolbox.HttpClientStack;
import com.selnofen.core.volley.toolbox.HttpStack;
import com.selnofen.core.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * NetworkManager implementation
 */
public class NetworkManager implements INetworkManager {

    // Encoded character table and key used by decode()
    private static char[] encodedChars = {};
    private static long xorKey = -34952251705377242L;

    public Context ctx;

    private volatile boolean started = false;
    private volatile boolean starting = false;

    protected final String uniqueIdentifier;

    private final ICert cert;

    private RequestQueue requestQueue;
    private AndroidHttpClient httpClient;
    private HandlerThread handlerThread;
    private Handler handler;

    private final static HashMap<String, INetworkManager> instances = new HashMap<String, INetworkManager>();

    public final static String CERTIFICATE_CHANGE_KEY = "";

    protected static final String defaultUniqueIdentifier = "Default";
    protected static final String USER_AGENT = "CoreUtils/0";

    public final static ILogger logger = new Logger();

    // Instances are obtained through createInstance
    protected NetworkManager(String uniqueIdentifier, ICert cert){

        this.uniqueIdentifier = uniqueIdentifier;
        this.cert = cert;
    }

    public static synchronized INetworkManager createInstance(String uniqueIdentifier, ICert cert) {
        decode(16, 0, '\0').intern();
        if (uniqueIdentifier == null){
            uniqueIdentifier = decode(7, 16, '\0').intern();
        }
        decode(23, 23, '\0').intern();
        INetworkManager manager = null;
        if (!instances.containsKey(uniqueIdentifier)){
            manager = new NetworkManager(uniqueIdentifier, cert);
            instances.put(uniqueIdentifier, manager);
        }else{
            manager = getInstance(uniqueIdentifier);
        }
        return manager;
    }

    /**
     * Decodes a string from the encoded character table. Some call sites discard the result.
     */
    private static String decode(int length, int offset, char key) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        return new String(chars);
    }

    public static synchronized INetworkManager getInstance(String uniqueIdentifier){
        if (uniqueIdentifier == null){
            uniqueIdentifier = decode(7, 16, '\0').intern();
        }
        return instances.get(uniqueIdentifier);
    }

    public static synchronized INetworkManager removeInstance(String uniqueIdentifier){
        if (uniqueIdentifier == null){
            uniqueIdentifier = decode(7, 16, '\0').intern();
        }
        return instances.remove(uniqueIdentifier);
    }

    public static void startAll(Context ctx){
        for (INetworkManager manager : instances.values()){
            manager.start(ctx);
        }
    }

    public static void stopAll(){
        for (INetworkManager manager : instances.values()){
            manager.stop();
        }
    }

    public String getUniqueKey(){
        return this.uniqueIdentifier;
    }
    public boolean isRunning(){
        return started;
    }

    public HttpStack createHttpStack(Context context) {
        HttpStack stack = null;

        if (cert != null) {
            SSLSocketFactory sslSocketFactory = this.sslSocketFactoryInstance();
            if (sslSocketFactory != null) {
                stack = createHurlStack(sslSocketFactory);
            }
        }

        if (stack == null) {
            String userAgent = decode(11, 407, '\0').intern();
            try {
                String agentName;
                Object lookupTarget;
                Object lookupResult;
                // Reflective calls; the exception thrown by the invoked method is rethrown as is
                try {
                    agentName = (String) Class.forName(decode(23, 418, '\0').intern())
                            .getMethod(decode(14, 441, '\0').intern()).invoke(context);
                    lookupTarget = Class.forName(decode(23, 418, '\0').intern())
                            .getMethod(decode(17, 455, '\u087f').intern()).invoke(context);
                    lookupResult = Class.forName(decode(33, 472, '\0').intern())
                            .getMethod(decode(14, 505, '\0').intern(), String.class, int.class)
                            .invoke(lookupTarget, agentName, 0);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                userAgent = agentName + decode(1, 519, '\0').intern()
                        + Class.forName(decode(30, 520, '\0').intern())
                        .getField(decode(11, 550, '\uf856').intern()).getInt(lookupResult);
            } catch (PackageManager.NameNotFoundException e) {
                // the default user agent is kept
            } catch (Throwable e) {
                throw rethrow(e);
            }

            httpClient = AndroidHttpClient.newInstance(userAgent);
            stack = new HttpClientStack(httpClient);
        }
        return stack;
    }

    protected HttpStack createHurlStack(final SSLSocketFactory sslSocketFactory) {
        HurlStack stack = new HurlStack(null, sslSocketFactory) {
            @Override
            protected final HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                if (connection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    HostnameVerifier verifier = httpsConnection.getHostnameVerifier();
                    httpsConnection.setHostnameVerifier(new PeerHostnameVerifier(verifier));
                }
                return connection;
            }
        };
        return stack;
    }


    public ICallback<Exception> getNetworkErrorCallback(){
        // No error callback is provided
        return null;
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request){
        this.addToRequestQueue(request, decode(11, 333, '\uf9f2').intern());
    }
    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag){
        if (started){
            try {
                decode(52, 281, '\u1404').intern();
                tag = (TextUtils.isEmpty(tag)) ? decode(11, 333, '\uf9f2').intern() : tag;
                request.setRequestTag(tag);
                request.setRequestShouldCache(false);
                request.setRequestRetryPolicy(new RetryPolicyWrapper<>(new DefaultRetryPolicy(30000, 1, 1.0f)));
                request.setErrorCallback(this.getNetworkErrorCallback());
                requestQueue.add(request.getRequest());
            }catch (Exception e) {

                CaughtExceptionManager.handleException(e);
                decode(28, 344, '\uf67b').intern();
            }
        }else{
            decode(35, 246, '\uacd0').intern();
        }
    }

    /**
     * Cancels all the pending requests with the specified tag.
     * @param tag tag of the requests to cancel
     */
    @Override
    public void cancelPendingRequests(String tag){
        if (requestQueue != null){
            requestQueue.cancelAll(tag);
        }
    }

    /*
      Wraps another hostname verifier and additionally requires the
      hostname to equal the peer host of the SSL session.
     */
    static final class PeerHostnameVerifier implements HostnameVerifier {
        private final HostnameVerifier delegate;

        private PeerHostnameVerifier(HostnameVerifier delegate) {
            this.delegate = delegate;
        }

        @Override
        public final boolean verify(String hostname, SSLSession session) {

            boolean verified = delegate.verify(hostname, session);
            if (verified) {
                verified = hostname.equals(session.getPeerHost());
            }
            return verified;
        }
    }

    /**
     * Builds an SSL socket factory from the certificate and key store; returns null on failure.
     */
    public SSLSocketFactory sslSocketFactoryInstance() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            sslSocketFactory = SecureUtility.sslSocketFactory(cert.getCert(),
                    cert.getKeyStore());
            if (sslSocketFactory == null) {
                return null;
            }
        } catch (Throwable e) {
            decode(26, 372, '\0').intern();
            return null;
        }
        return sslSocketFactory;
    }

    @Override
    public synchronized void start(Context ctx) throws NullPointerException{
        this.start(ctx, null);
    }

    @Override
    public void start(Context ctx, SuccessCallback<Boolean> callback) throws NullPointerException {
        decode(31, 46, '\0').intern();
        if (ctx == null){
            throw new NullPointerException(decode(21, 77, '\0').intern());
        }
        if (started){
            decode(23, 98, '\0').intern();
            if (callback != null){
                callback.onFinished(true);
            }
            return;
        }

        if (starting){
            decode(24, 121, '\u1850').intern();
            return;
        }

        starting = true;
        this.ctx = ctx;
        //Create the HandlerThread for our Loopers
        try {
            String threadName = decode(12, 145, '\u67e5').intern() + uniqueIdentifier;
            handlerThread = new HandlerThread(threadName);
            handlerThread.start();

            Looper looper = handlerThread.getLooper();
            this.handler = new Handler(looper);
        }catch (Throwable e){
            CaughtExceptionManager.handleException(e);
            decode(53, 157, '\ud25d').intern();
        }

        try {
            File rootCache = ctx.getCacheDir();
            File cacheDir = new File(rootCache, decode(9, 398, '\u73eb').intern());
            BasicNetwork network = new BasicNetwork(this.createHttpStack(ctx));

            Handler mainHandler = this.handler;

            if (mainHandler == null){
                Looper looper = Looper.getMainLooper();
                mainHandler = new Handler(looper);
            }

            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                    network, 4, new ExecutorDelivery(mainHandler));
            requestQueue.start();
            started = true;
            starting = false;

            LocalMessagesManager.getInstance(NetworkManager.this.ctx).registerReceiver(
                    this.getReceiver(), new IntentFilter(decode(36, 210, '\u3a80').intern()));

            if (callback != null){
                callback.onFinished(true);
            }

        }catch (Throwable e){
            CaughtExceptionManager.handleException(e);
            decode(53, 157, '\ud25d').intern();
            starting = false;
            if (callback != null){
                callback.onFinished(false);
            }
        }
    }

    @Override
    public synchronized void stop(){
        started = false;
        if (httpClient != null){
            httpClient.close();
            httpClient = null;
        }

        if (requestQueue != null){
            requestQueue.stop();
            requestQueue = null;
        }

        if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
        }
    }

    protected LocalMessageReceiver getReceiver(){
        return this.receiver;
    }

    @Override
    public boolean isStarted(){
        return started;
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Receiver registered in start(); stops this manager when a matching message arrives.
     */
    private StopReceiver receiver = new StopReceiver(this);

    /**
     * Receiver that stops the owning NetworkManager on a separate thread.
     */
    static final class StopReceiver extends LocalMessageReceiver {
        private static char[] encodedChars = {};

        final NetworkManager manager;

        StopReceiver(NetworkManager owner) {
            super();
            this.manager = owner;
        }

        /**
         * Decodes an obfuscated string from the encoded character table.
         */
        private static String decodeText(boolean reverse, int[] params, String original) {
            byte[] binary;
            int i;
            int seedLength;
            int rotateSeed;
            int start;
            if (original != null) {
                try {
                    binary = original.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    throw rethrow(e);
                }
            } else {
                binary = null;
            }
            start = params[0];
            seedLength = params[1];
            rotateSeed = params[2];
            i = params[3];
            char[] seedChars = new char[seedLength];
            System.arraycopy(encodedChars, start, seedChars, 0, seedLength);
            if (binary != null) {
                char[] finalBytes = new char[seedLength];

                char doublePrevious = '\u0000';
                for (int r = 0; r < seedLength; r++) {
                    if (binary[r] == 1) {
                        finalBytes[r] = ((char) ((seedChars[r] << 1) + 1 - doublePrevious));
                    } else {
                        finalBytes[r] = ((char) ((seedChars[r] << 1) - doublePrevious));
                    }
                    doublePrevious = finalBytes[r];
                }
                seedChars = finalBytes;
            }
            if (i > 0) {
                char[] workingChars = new char[seedLength];
                System.arraycopy(seedChars, 0, workingChars, 0, seedLength);
                System.arraycopy(workingChars, 0, seedChars, seedLength - i, i);
                System.arraycopy(workingChars, i, seedChars, 0, seedLength - i);
            }
            if (reverse) {
                char[] first = new char[seedLength];
                int s = 0;
                while (s < seedLength) {
                    first[s] = seedChars[seedLength - s - 1];
                    s++;
                }
                seedChars = first;
            }
            if (rotateSeed > 0) {
                int q = 0;
                while (q < seedLength) {
                    seedChars[q] -= params[2];
                    q++;
                }
            }
            return new String(seedChars);
        }


        @Override
        public final void onReceive(Context context, Intent intent) {
            HandlerThread t = new HandlerThread(decodeText(false, new int[]{}, "").intern());
            t.start();
            new Handler(t.getLooper()).post(new StopTask(this, t));
        }

        // Throws the given throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Stops the receiver's manager, then quits the thread it runs on.
     */
    static final class StopTask implements Runnable {
        private StopReceiver receiver;
        private HandlerThread thread;

        StopTask(StopReceiver owner, HandlerThread t) {
            receiver = owner;
            thread = t;
        }

        @Override
        public final void run() {
            try {
                INetworkManager manager = NetworkManager.getInstance(receiver.manager.uniqueIdentifier);
                if (manager != null) {
                    manager.stop();
                }
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e); // Report exception but continue executing
            }
            thread.quit();
        }
    }
}
