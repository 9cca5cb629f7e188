/*
 * Dispatches calls sent to an add-on from the host app through its `request` method: each call
 * names a method and carries a Bundle whose class-name entry picks the target. `BrowserImpl`
 * compares the method against a fixed set of names, unpacks the Bundle into a protocol argument
 * object and checks it. It then builds the matching event and passes it with an integer id to the
 * receiver's `onEvent`. Receivers and extensions are found in three HashMaps or, failing that,
 * loaded by reflection and attached to the Context and Browser given to `init`. So `init` has to
 * run before any call that may create a receiver.
 */
package com.uc.addon.sdk.remote;

import android.content.Context;
import android.os.Bundle;

import com.uc.addon.sdk.remote.protocol.BaseArg;
import com.uc.addon.sdk.remote.protocol.DebugUtil;
import com.uc.addon.sdk.remote.protocol.DisConnectBrowserArg;
import com.uc.addon.sdk.remote.protocol.DownloadEventArg;
import com.uc.addon.sdk.remote.protocol.IApp;
import com.uc.addon.sdk.remote.protocol.IValueCallback;
import com.uc.addon.sdk.remote.protocol.JSExtensionCallbackArg;
import com.uc.addon.sdk.remote.protocol.MemoryEventArg;
import com.uc.addon.sdk.remote.protocol.PageFinishEventArg;
import com.uc.addon.sdk.remote.protocol.PageStartEventArg;
import com.uc.addon.sdk.remote.protocol.TabCreateEventArg;
import com.uc.addon.sdk.remote.protocol.TabRemoteEventArg;
import com.uc.addon.sdk.remote.protocol.TranslateEventArg;
import com.uc.addon.sdk.remote.protocol.ViewFileArg;

import java.util.HashMap;

public class BrowserImpl extends RequestSender {
    /**
     * Character table that `decode` reads from; every method name, Bundle key and log text in this
     * class comes out of it.
     */
    private static char[] encodedChars = {};
    /**
     * Mixed into each decoded character, multiplied by the character's position, so equal table
     * entries at different positions yield different characters.
     */
    private static long decodeKey = -6804546448213742076L;
    private Context context;
    /**
     * Receivers keyed by fully qualified class name; filled lazily by `getEventReceiver`, never
     * emptied here.
     */
    private HashMap eventReceivers;
    /**
     * Extensions keyed by class name; filled only by the extension-invoke branch of `request`.
     */
    private HashMap extensions;
    /**
     * JS extensions registered up front through `registerJsExtension`; `getEventReceiver` checks
     * them after `eventReceivers`, so they can receive events without being created by reflection.
     */
    private HashMap jsExtensions;
    private Browser browser;

    /**
     * `context` and `browser` stay null until `init`, so anything attached before then is attached
     * to nulls.
     */
    public BrowserImpl(IApp app) {
        super(app);
        eventReceivers = new HashMap();
        extensions = new HashMap();
        jsExtensions = new HashMap();
    }

    /**
     * Returns null for a null name, a class that is not an `AbstractEventReceiver`, or any
     * exception from loading, construction or `attach`; that exception is only printed, never
     * propagated.
     */
    private AbstractEventReceiver createEventReceiver(String className) {
        if (className == null) {
            return null;
        }
        AbstractEventReceiver eventReceiver = null;
        try {
            // Loads without running static initializers and through this class's own loader, so
            // the class has to be visible to that loader.
            Class clazz = Class.forName(className, false, BrowserImpl.class.getClassLoader());
            if (clazz != null) {
                if (AbstractEventReceiver.class.isAssignableFrom(clazz)) {
                    // Needs an accessible no-argument constructor; otherwise the resulting
                    // exception is caught below and null is returned.
                    eventReceiver = (AbstractEventReceiver) clazz.getDeclaredConstructor().newInstance();
                    eventReceiver.attach(context, browser);
                    // Static call, so it runs the same way for every receiver type and is not tied
                    // to the instance just attached.
                    AbstractEventReceiver.afterAttach();
                } else {
                    decode(11, 23, '\ud04e').intern();
                    decode(34, 369, '\u8641').intern();
                }
            } else {
                decode(11, 23, '\ud04e').intern();
                decode(32, 335, '\u87fc').intern();
                decode(2, 367, '\u9522').intern();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventReceiver;
    }

    /**
     * Same lookup as `createEventReceiver` but for `AbstractExtension`; a class of the wrong type
     * also yields null, just without the extra decode calls.
     */
    private AbstractExtension createExtension(String className) {
        if (className == null) {
            return null;
        }
        AbstractExtension extension = null;
        try {
            Class clazz = Class.forName(className, false, BrowserImpl.class.getClassLoader());
            if (clazz != null) {
                if (AbstractExtension.class.isAssignableFrom(clazz)) {
                    extension = (AbstractExtension) clazz.getDeclaredConstructor().newInstance();
                    extension.attach(context, browser);
                    AbstractExtension.afterAttach();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extension;
    }

    /**
     * Gate used by most `request` branches; a null Bundle ends the request with no reply to the
     * callback.
     */
    private static boolean isBundleValid(Bundle bundle) {
        if (bundle == null) {
            decode(11, 23, '\ud04e').intern();
            decode(20, 34, '\u166b').intern();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates validity to the argument's own `checkArgs`; `arg` has to be non-null, since it is
     * dereferenced at once.
     */
    private static boolean isArgValid(BaseArg arg) {
        if (arg.checkArgs()) {
            return true;
        } else {
            decode(11, 23, '\ud04e').intern();
            new StringBuilder(decode(19, 403, '\0').intern()).append(arg);
            return false;
        }
    }

    // Decodes a string from the encoded character table.
    private static String decode(int length, int offset, char mask) {
        // Output length equals `length`, reading `length` table entries from `offset` upward; the
        // table must hold at least `offset + length` entries.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The long product is cut to its low 16 bits by the cast; for i = 0 the product is 0,
            // so the first character is just the table entry XOR `mask`, and a mask of '\0' leaves
            // only the position term.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Lookup order is `eventReceivers`, then `jsExtensions`, then reflection; only a successful
     * reflective creation is cached, so a failing name is retried on every call.
     */
    private AbstractEventReceiver getEventReceiver(String className) {
        AbstractEventReceiver eventReceiver;
        if ((eventReceiver = (AbstractEventReceiver) eventReceivers.get(className)) == null) {
            eventReceiver = (AbstractEventReceiver) jsExtensions.get(className);
        }
        // A null class name reaches `createEventReceiver`, which returns null, so nothing is
        // cached and no event is dispatched.
        if (eventReceiver == null) {
            eventReceiver = createEventReceiver(className);
            if (eventReceiver != null) {
                eventReceivers.put(className, eventReceiver);
            }
        }
        return eventReceiver;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Tells the host this add-on is disconnecting, identified by a string taken reflectively from
     * the Context; any failure escapes as an unchecked throw.
     */
    final void disconnect() {
        try {
            DisConnectBrowserArg disConnectBrowserArg = new DisConnectBrowserArg();
            String id = null;
            try {
                // Reflectively invokes a no-argument method on `context` and casts the result to
                // String; `context` must be set by `init` first.
                id = (String) Class.forName(decode(23, 422, '\ud85d').intern()).
                        getMethod(decode(14, 445, '\u1a8b').intern(), new Class[0]).invoke(context, new Object[0]);
            } catch (Throwable e) {
                // Unwraps the exception thrown inside the invoked method so the caller sees that
                // one and not the reflection wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }

                throw e;
            }

            disConnectBrowserArg.id = id;
            // Sent with no callback, so no reply is expected.
            this.sendRequest(decode(17, 459, '\u9e00').intern(), disConnectBrowserArg, (IValueCallback) null);
        } catch (Throwable t) {
            // Rethrows the checked `Throwable` from the reflection step without wrapping, even
            // though `disconnect` declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Attaches the JS extension at once and stores it under its runtime class name; a second
     * extension of the same class replaces the first, and null is ignored.
     */
    final void registerJsExtension(AbstractJSExtension jsExtension) {
        if (jsExtension == null) {
            return;
        }

        String className = jsExtension.getClass().getName();
        jsExtension.attach(context, browser);
        AbstractEventReceiver.afterAttach();
        jsExtensions.put(className, jsExtension);
    }

    /**
     * Only inspects the two maps; it never creates a receiver, so a class not yet used reports
     * false even if it could be loaded.
     */
    final boolean hasEventReceiver(String className) {
        if (eventReceivers.containsKey(className) || jsExtensions.containsKey(className)) {
            return true;
        }
        return false;
    }

    /**
     * Must run before any receiver or extension is created, since `attach` and `disconnect` read
     * these two fields.
     */
    public void init(Context context, Browser browser) {
        this.context = context;
        this.browser = browser;
    }

    /**
     * An unknown method name or null method is ignored silently, and most branches also drop the
     * call on a null Bundle, invalid argument or missing receiver, leaving `valueCallback`
     * unanswered.
     */
    public void request(String method, Bundle bundle, IValueCallback valueCallback) {
        // Bundle key under which every branch reads the target class name.
        String classNameKey = decode(18, 54, '\0').intern();
        if (method == null) {
            return;
        }

        if (method.equals(decode(23, 0, '\ucd93').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String clsName = bundle.getString(classNameKey);
            DebugUtil.uc_assert(clsName != null, decode(28, 72, '\0').intern());
            if (clsName == null) {
                return;
            }

            // Extensions are kept in their own map and are not reached through `getEventReceiver`;
            // the result of `createExtension` is stored even when it is null.
            AbstractExtension extension = (AbstractExtension) extensions.get(clsName);
            if (extension == null) {
                extension = createExtension(clsName);
                extensions.put(clsName, extension);
            }
            if (extension != null) {
                extension.invoke();
            }
        } else if (method.equals(decode(26, 100, '\0').intern())) {
            if (bundle == null) {
                return;
            }

            String className = bundle.getString(classNameKey);
            JSExtensionCallbackArg jsExtensionCallbackArg = new JSExtensionCallbackArg();
            jsExtensionCallbackArg.fromBundle(bundle);
            // The argument is checked before the class name, so an invalid argument logs even when
            // no target is named.
            if (isArgValid(jsExtensionCallbackArg) && className != null) {
                AbstractEventReceiver eventReceiver = getEventReceiver(className);
                if (eventReceiver != null && (eventReceiver instanceof AbstractJSExtension)) {
                    EventJSExtensionCallback eventJSExtensionCallback =
                            new EventJSExtensionCallback(jsExtensionCallbackArg.tabID,
                                    jsExtensionCallbackArg.method,
                                    jsExtensionCallbackArg.argsJson, valueCallback);

                    eventReceiver.onEvent(eventJSExtensionCallback.getEventId(),
                            eventJSExtensionCallback);
                }
            }
        } else if (method.equals(decode(17, 126, '\u89c4').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            TabCreateEventArg tabCreateEventArg = new TabCreateEventArg();
            tabCreateEventArg.fromBundle(bundle);
            if (isArgValid(tabCreateEventArg) && className != null) {
                AbstractEventReceiver eventReceiver = getEventReceiver(className);
                if (eventReceiver != null) {
                    EventTabCreated eventTabCreated = new EventTabCreated();
                    eventTabCreated.tabId = tabCreateEventArg.id;
                    eventTabCreated.isActive = tabCreateEventArg.isActive;
                    // Events with fixed ids pass the id literally; other branches take it from the
                    // event's `getEventId`.
                    eventReceiver.onEvent(1000, eventTabCreated);
                }
            }
        } else if (method.equals(decode(17, 143, '\u495e').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            TabRemoteEventArg tabRemoteEventArg = new TabRemoteEventArg();
            tabRemoteEventArg.fromBundle(bundle);
            if (isArgValid(tabRemoteEventArg) && className != null) {
                AbstractEventReceiver eventReceiver = getEventReceiver(className);
                if (eventReceiver != null) {
                    EventTabRemoved eventTabRemoved = new EventTabRemoved();
                    eventTabRemoved.tabId = tabRemoteEventArg.id;
                    eventReceiver.onEvent(1001, eventTabRemoved);
                }
            }
        } else if (method.equals(decode(19, 160, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                AbstractEventReceiver eventReceiver = getEventReceiver(className);
                if (eventReceiver != null) {
                    // The callback is handed to the event so the receiver can answer the host.
                    EventCamera event = new EventCamera(valueCallback);
                    eventReceiver.onEvent(1200, event);
                }
            }
        } else if (method.equals(decode(11, 179, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            // No null check on the class name here; a null name yields no receiver (see
            // `getEventReceiver`), so the share event is not delivered.
            AbstractEventReceiver eventReceiver = getEventReceiver(className);
            if (eventReceiver != null) {
                // The whole Bundle goes to the event instead of a parsed argument, and no
                // `isArgValid` check runs.
                EventShare event = new EventShare(bundle);
                eventReceiver.onEvent(1400, event);
            }
        } else if (method.equals(decode(15, 190, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                // The argument is parsed but not checked with `isArgValid`; only the intent is
                // copied into the event.
                ViewFileArg viewFileArg = new ViewFileArg();
                viewFileArg.fromBundle(bundle);
                AbstractEventReceiver eventReceiver = getEventReceiver(className);
                if (eventReceiver != null) {
                    EventViewFile eventViewFile = new EventViewFile();
                    eventViewFile.intent = viewFileArg.intent;
                    eventReceiver.onEvent(eventViewFile.getEventId(), eventViewFile);
                }
            }
        } else if (method.equals(decode(18, 205, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                MemoryEventArg arg = new MemoryEventArg();
                arg.fromBundle(bundle);
                if (isArgValid(arg)) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        EventMemoryState event = new EventMemoryState();
                        event.mState = arg.mState;
                        receiver.onEvent(event.getEventId(), event);
                    }
                }
            }
        } else if (method.equals(decode(15, 223, '\u06c8').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                TranslateEventArg arg = new TranslateEventArg();
                arg.fromBundle(bundle);
                if (isArgValid(arg)) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        EventTranslate event = new EventTranslate();
                        event.text = arg.text;
                        receiver.onEvent(event.getEventId(), event);
                    }
                }
            }
        } else if (method.equals(decode(18, 238, '\u1066').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                PageStartEventArg arg = new PageStartEventArg();
                arg.fromBundle(bundle);
                if (isArgValid(arg)) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        EventPageStarted event = new EventPageStarted();
                        event.id = arg.id;
                        event.url = arg.url;
                        receiver.onEvent(event.getEventId(), event);
                    }
                }
            }
        } else if (method.equals(decode(26, 256, '\u3dd6').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            // Unlike the other branches, the argument is parsed and validated before the class
            // name is checked.
            DownloadTaskArg arg = new DownloadTaskArg();
            arg.fromBundle(bundle);
            String className = bundle.getString(classNameKey);
            if (isArgValid(arg)) {
                if (className != null) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        EventVideoExpand event = new EventVideoExpand();
                        event.setDownloadTask(arg.downloadTask);
                        receiver.onEvent(1700, event);
                    }
                }
            }

        } else if (method.equals(decode(19, 282, '\ude77').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                PageFinishEventArg arg = new PageFinishEventArg();
                arg.fromBundle(bundle);
                if (isArgValid(arg)) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        EventPageFinished event = new EventPageFinished();
                        event.id = arg.id;
                        event.url = arg.url;
                        receiver.onEvent(event.getEventId(), event);
                    }
                }
            }
        } else if (method.equals(decode(20, 301, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            // A null class name here also ends without dispatch, as in the share branch.
            AbstractEventReceiver eventReceiver = getEventReceiver(bundle.getString(classNameKey));
            if (eventReceiver != null) {
                // The event object is null, so receivers handling id 2200 must not dereference it.
                eventReceiver.onEvent(2200, null);
            }
        } else if (method.equals(decode(14, 321, '\0').intern())) {
            if (!isBundleValid(bundle)) {
                return;
            }

            String className = bundle.getString(classNameKey);
            if (className != null) {
                DownloadEventArg arg = new DownloadEventArg();
                arg.fromBundle(bundle);
                if (isArgValid(arg)) {
                    AbstractEventReceiver receiver = getEventReceiver(className);
                    if (receiver != null) {
                        // Copies file name, URL and path from the validated argument; the event id
                        // comes from the event itself.
                        EventDownload event = new EventDownload();
                        event.filename = arg.filename;
                        event.url = arg.url;
                        event.path = arg.path;
                        receiver.onEvent(event.getEventId(), event);
                    }
                }
            }
        }

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to `T` lets a checked throwable leave a method that declares none;
        // the declared `RuntimeException` return only lets callers write `throw sneakyThrow(t)`,
        // and it never actually returns.
        throw (T) thrown;
    }
}
