/*
 * Packs many small callback and bridge roles into one class. Each constructor fixes an integer
 * type and an untyped delegate, and most interface methods cast that delegate to the one target
 * they serve. The credential methods wrap a cancellable coroutine task, pass a CancellationSignal
 * and a direct executor to a provider chosen through CredentialManagerFactory, and return what the
 * task's getResult yields. In accept, binder calls build their parcels by hand, with a layout
 * chosen by type. The platform-view methods work on a PlatformViewsController delegate and log
 * unknown view ids. The remaining methods forward to a channel host, latch, fragment host,
 * phone-hint handler or cursor handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.PointerIcon;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class PlatformCallDispatcher
        implements ChannelOpener,
        CredentialCallback,
        MessageTransport,
        ResultListener,
        ConfigListener,
        ViewListener,
        PlatformViewsHost,
        Invoker,
        TextureSink,
        CountDownCompleter,
        CursorStyleSetter {

    /**
     * Selects the role and is set once by the constructor. accept, get, onFailure and onResult
     * branch on it, while other methods assume their matching delegate without checking the type.
     */
    public final int type;
    /**
     * Holds the target of the current role as an Object and is cast on every use. Pairing a role
     * with the wrong delegate therefore fails with ClassCastException only when a method runs.
     */
    public Object delegate;

    public static volatile PlatformCallDispatcher instance;

    /**
     * Role 2 links the writer back to this dispatcher through output.wrapper. writeMessage later
     * hands that wrapper to its WriteCallback.
     */
    public PlatformCallDispatcher(MessageWriter output) {
        type = 2;
        BufferHelper.checkNotNull("output", output);
        delegate = output;
        output.wrapper = this;
    }

    /**
     * Role 28 keeps only the service request as its delegate, and that ServiceStub is what the
     * default branch of accept parcels.
     */
    public PlatformCallDispatcher(ViewEvents viewEvents, ServiceStub request) {
        type = 28;
        delegate = request;
    }

    /**
     * Role 25 stores the config holder as its delegate.
     */
    public PlatformCallDispatcher(ConfigHolder holder) {
        type = 25;
        delegate = holder;
    }

    public PlatformCallDispatcher(int type, Object delegate) {
        this.type = type;
        this.delegate = delegate;
    }

    /**
     * Role 0 starts with an empty HashSet as its delegate.
     */
    public PlatformCallDispatcher() {
        type = 0;
        delegate = new HashSet<>();
    }

    /**
     * Role 5: getClass throws NullPointerException for a null context. A missing context therefore
     * fails here rather than later in the credential methods that cast the delegate back to
     * Context.
     */
    public PlatformCallDispatcher(Context context) {
        type = 5;
        context.getClass();
        delegate = context;
    }

    /**
     * Sets only the role and leaves the delegate null.
     */
    public PlatformCallDispatcher(int type) {
        this.type = type;
    }

    /**
     * Role 15 builds its own MessageChannel on the flutter/keyevent channel name, using
     * KeyEventCodec and a null last argument.
     */
    public PlatformCallDispatcher(MessageTransport messenger) {
        type = 15;
        delegate = new MessageChannel(
                messenger,
                "flutter/keyevent",
                KeyEventCodec.INSTANCE,
                null
        );
    }

    /**
     * Runs the prepared-request flow statically. It builds a cancellable task on the intercepted
     * continuation, hands a fresh CancellationSignal to a handler registered for the task's
     * cancellation, and calls the provider from getProvider(false) with a direct executor. With no
     * provider, the failure goes through the same ContinuationCallback the provider would have
     * used.
     */
    public static Object getCredentialWithActivity(
            Activity activity,
            PreparedGetRequest request,
            GetPreparedContinuation continuation
    ) {
        CancellableContinuationImpl<Object> cancellable =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();

        CancellationSignal signal = new CancellationSignal();
        cancellable.invokeOnCancellation(new CancelOnCancel(signal, 3));

        ContinuationCallback callback = new ContinuationCallback(cancellable, 1);
        DirectExecutor executor = new DirectExecutor(1);

        // These null checks run only after the task and signal already exist, so a null activity
        // or request throws NullPointerException at this point.
        activity.getClass();
        request.getClass();

        CredentialManagerFactory factory = new CredentialManagerFactory(activity);
        CredentialProvider provider = factory.getProvider(false);

        if (provider != null) {
            provider.onGetCredential(activity, request, signal, executor, callback);
        } else {
            callback.onFailure(new CredentialException("No Credential Manager provider found"));
        }

        Object result = cancellable.getResult();

        return result;
    }

    /**
     * Uses the same task, signal and callback setup as the other suspend methods, then hands the
     * work to clearCredentialAsync.
     */
    public Object clearCredentialSuspend(
            ClearStateRequest request,
            ClearStateContinuation continuation) {

        CancellableContinuationImpl<Object> cancellable =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();

        CancellationSignal signal = new CancellationSignal();
        cancellable.invokeOnCancellation(
                new CancelOnCancel(signal, 0)
        );

        ContinuationCallback callback = new ContinuationCallback(cancellable, 0);
        clearCredentialAsync(
                request,
                signal,
                new DirectExecutor(1),
                callback
        );

        Object result = cancellable.getResult();
        // The suspension marker is passed through unchanged. Any other value is replaced by
        // Unit.INSTANCE, so a clear that has already finished always returns Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }

        return Unit.INSTANCE;
    }

    /**
     * Requires the delegate to be a Context, as in role 5. The provider is picked by the request's
     * requestType. When none matches, the callback fails at once on the calling thread with
     * NoProviderException, without going through the executor.
     */
    public void clearCredentialAsync(
            ClearStateRequest request,
            CancellationSignal signal,
            Executor executor,
            CredentialCallback callback
    ) {
        CredentialManagerFactory factory = new CredentialManagerFactory((Context) delegate);
        CredentialProvider provider = CredentialManagerFactory.findProvider(factory, request.requestType);

        if (provider == null) {
            callback.onFailure(new NoProviderException());
        } else {
            provider.onClearCredential(request, signal, executor, callback);
        }
    }

    /**
     * The checks run in a fixed order. A missing provider fails first, then a device that reports
     * the watch system feature fails as unsupported. Only otherwise does the provider receive the
     * activity. For example, a watch with no provider gets the no-provider error, not the
     * unsupported one.
     */
    public Object createCredentialSuspend(
            Activity activity,
            CredentialRequestData request,
            CreateCredentialContinuation continuation) {

        CancellableContinuationImpl<Object> cancellable =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellable.invokeOnCancellation(
                new CancelOnCancel(cancellationSignal, 1)
        );

        ResultContinuation resultContinuation = new ResultContinuation(cancellable, 0);
        Executor directExecutor = new DirectExecutor(1);

        activity.getClass();

        // The provider lookup uses the delegate Context. The activity is used only for the feature
        // check and is passed on to onCreateCredential.
        CredentialManagerFactory factory = new CredentialManagerFactory((Context) delegate);
        CredentialProvider provider = CredentialManagerFactory.findProvider(factory, request);

        if (provider == null) {
            resultContinuation.onFailure(new CreateFailureException(
                    "createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
        } else if (activity.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            resultContinuation.onFailure(
                    new CreateUnsupportedException("createCredential is not supported on this device"));
        } else {
            provider.onCreateCredential(
                    activity,
                    request,
                    cancellationSignal,
                    directExecutor,
                    resultContinuation);
        }

        Object result = cancellable.getResult();

        return result;
    }

    /**
     * The callback here is a role-4 dispatcher wrapping the task. onResult and onFailure below
     * resume that task, and they skip it once it is no longer active.
     */
    public Object getCredentialSuspend(
            Activity activity,
            GetCredentialRequestParams request,
            GetCredentialContinuation continuation) {

        CancellableContinuationImpl<Object> cancellable =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellable.invokeOnCancellation(
                new CancelOnCancel(cancellationSignal, 2)
        );

        PlatformCallDispatcher callDispatcher = new PlatformCallDispatcher(4, cancellable);
        getCredentialAsync(
                activity,
                request,
                cancellationSignal,
                new DirectExecutor(1),
                callDispatcher
        );

        Object result = cancellable.getResult();

        return result;
    }

    /**
     * Uses the context argument rather than the delegate, so it reads no instance state. A missing
     * provider fails the callback at once with CredentialException.
     */
    public void getCredentialAsync(
            Context context,
            GetCredentialRequestParams request,
            CancellationSignal signal,
            Executor executor,
            CredentialCallback callback) {

        context.getClass();

        CredentialManagerFactory factory = new CredentialManagerFactory(context);
        CredentialProvider provider = CredentialManagerFactory.findProvider(factory, request);

        if (provider != null) {
            provider.onGetCredential(context, request, signal, executor, callback);
        } else {
            callback.onFailure(new CredentialException(
                    "getCredentialAsync no provider dependencies found - please " +
                            "ensure the desired provider dependencies are added"));
        }
    }

    /**
     * Chooses the provider with getProvider(false) instead of findProvider, so the request plays
     * no part in the choice. Fails with CredentialException when no provider is available.
     */
    public Object prepareCredentialSuspend(
            GetCredentialRequestParams request,
            PrepareGetContinuation continuation) {

        CancellableContinuationImpl<Object> cancellable =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cancellable.initCancellability();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellable.invokeOnCancellation(
                new CancelOnCancel(cancellationSignal, 4)
        );

        ResultContinuation resultContinuation = new ResultContinuation(cancellable, 1);
        Executor directExecutor = new DirectExecutor(1);

        CredentialManagerFactory factory = new CredentialManagerFactory((Context) delegate);
        CredentialProvider provider = factory.getProvider(false);

        if (provider == null) {
            resultContinuation.onFailure(
                    new CredentialException("No Credential Manager provider found"));
        } else {
            provider.onPrepareCredential(
                    request,
                    cancellationSignal,
                    directExecutor,
                    resultContinuation);
        }

        Object result = cancellable.getResult();

        return result;
    }

    /**
     * Role 2 only. The body is written between two tags with the same field number, whose second
     * arguments are 3 before the body and 4 after it. The callback receives writer.wrapper, which
     * the role-2 constructor set to this dispatcher.
     */
    public void writeMessage(int fieldNumber, Object message, WriteCallback writeCallback) throws IOException {
        MessageWriter writer = (MessageWriter) delegate;
        MessageBody body = (MessageBody) message;
        writer.writeTag(fieldNumber, 3);
        writeCallback.writeTo(body, writer.wrapper);
        writer.writeTag(fieldNumber, 4);
    }


    /**
     * Forwards unchanged to the ChannelHost delegate. sendMessage, setMessageHandler and both
     * binary send methods use the same host.
     */
    @Override
    public BindingResult openChannel(ChannelRequest request) {
        ChannelHost channelHost = (ChannelHost) delegate;
        return channelHost.openChannel(request);
    }

    /**
     * Runs one binder call chosen by role. Role 14 and the default branch send a callback binder
     * and read the reply for a remote exception. Role 27 sends without a reply parcel and settles
     * the completion source itself. Any Throwable, including a RemoteException or a failed cast,
     * is rethrown unchecked through sneakyThrow.
     */
    @Override
    public void accept(Object requestParams, Object taskCompletionSource) {
        try {
            switch (type) {
                case 14: {
                    // Role 14 parcel layout: the interface token, a 1 presence marker, the
                    // parcelled params, then the callback binder, all sent with transaction code
                    // 4.
                    RestoreParams params = (RestoreParams) delegate;
                    ResponseSource source = (RestoreServiceClient) requestParams;
                    CompletionSource callback = (CompletionSource) taskCompletionSource;
                    ResultCallbackStub callbackStub = new ResultCallbackStub(callback);
                    ServiceBinder binder = (ServiceBinder) ((BinderHolder) source.getService());
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService");
                    parcel.writeInt(1);
                    params.writeToParcel(parcel, 0);
                    parcel.writeStrongBinder(callbackStub);
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        binder.remote.transact(4, parcel, parcel2, 0);
                        // readException rethrows any exception the remote side wrote into the
                        // reply. The finally block still recycles both parcels before the return
                        // takes effect.
                        parcel2.readException();
                        return;

                    } finally {
                        parcel.recycle();
                        parcel2.recycle();
                    }
                }
                // Role 27 allows a null request. It is written as 0, otherwise as 1 followed by
                // the parcelled request, matching the presence marker used by the other branches.
                case 27: {
                    CompletionSource callback = (CompletionSource) taskCompletionSource;
                    RemoteBinder binder = (RemoteServiceProxy) ((RemoteHolder) requestParams).getService();
                    RemoteRequest request = (RemoteRequest) delegate;

                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(binder.descriptor);

                    if (request == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        request.writeToParcel(parcel, 0);
                    }
                    try {
                        // With no reply parcel nothing is read back. The completion source is set
                        // to null as soon as transact returns without throwing.
                        binder.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        parcel.recycle();
                    }
                    callback.setResult(null);

                    return;
                }
                // The default layout differs from role 14. The interface token comes from the
                // proxy's descriptor, and the callback binder is written before the presence
                // marker and the stub.
                default: {
                    ResponseSource source = (BoundServiceClient) requestParams;
                    CompletionSource callback = (CompletionSource) taskCompletionSource;
                    TaskResultStub callbackStub = new TaskResultStub(callback);
                    ServiceProxy proxy = (ServiceProxy) source.getService();
                    ServiceStub stub = (ServiceStub) delegate;

                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(proxy.descriptor);
                    parcel.writeStrongBinder(callbackStub);
                    parcel.writeInt(1);
                    stub.writeToParcel(parcel, 0);
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        proxy.remote.transact(1, parcel, parcel2, 0);
                        parcel2.readException();
                        return;

                    } finally {
                        parcel.recycle();
                        parcel2.recycle();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object invokeRequest(InvokeRequest request) {
        InvokeHost invokeHost = (InvokeHost) delegate;
        return invokeHost.invoke(request);
    }

    @Override
    public void attachBinding(ActivityBinding activityBinding) {
        ActivityPluginBinding binding = (ActivityPluginBinding) delegate;
        binding.attachBinding(activityBinding);
    }

    /**
     * Performs validation only, after PlatformViewsController.ensureValidRequest has run on the
     * request. It throws when surface control is enabled, then throws when no factory is registered
     * for the requested view type.
     */
    @Override
    public void createHybridView(HybridViewRequest request) {

        PlatformViewsController controller = (PlatformViewsController) delegate;

        PlatformViewsController.ensureValidRequest(controller, request);

        if (controller.engineFlags.IsSurfaceControlEnabled()) {
            throw new IllegalStateException("Trying to create a Hybrid Composition view with HC++ enabled.");
        }

        ViewTypeRegistry registry = controller.registry;
        String viewType = (String) request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }

        throw new ClassCastException();
    }

    @Override
    public void setFlag(boolean enabled) {
        PlatformViewsController controller = (PlatformViewsController) delegate;
        controller.flag = enabled;
    }

    /**
     * Matches the result to the newest pending launch, since pollLast removes the last entry. An
     * empty queue, or a who value with no matching fragment, only logs a warning and drops the
     * result.
     */
    @Override
    public void onActivityResult(Object result) {
        ActivityResultData data = (ActivityResultData) result;

        FragmentHost host = (FragmentHost) delegate;
        LaunchedRequest launched = (LaunchedRequest) host.pendingResults.pollLast();
        if (launched == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
        } else {
            String who = launched.who;
            int requestCode = launched.requestCode;
            FragmentHolder fragmentHolder = host.fragmentStore.findByWho(who);
            if (fragmentHolder == null) {
                Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            } else {
                fragmentHolder.onActivityResult(requestCode, data.resultCode, data.data);
            }
        }
    }

    /**
     * Returns early for a view shown through a virtual display. Otherwise it logs an unknown-view
     * error.
     */
    @Override
    public void setOffset(int viewId, double top, double left) {

        PlatformViewsController controller = (PlatformViewsController) delegate;

        if (controller.usesVirtualDisplay(viewId)) {
            return;
        }

        Log.e("PlatformViewsController", "Setting offset for unknown platform view with id: " + viewId);
    }

    @Override
    public Object get() {
        switch (type) {
            case 3: {
                Context context = (Context) ((ContextSource) delegate).value;

                return new ObjectCache(context,
                        new ObjectFactory(),
                        new AuxiliaryFactory(),
                        6);
            }
            default: {
                Context context = (Context) ((ContextProvider) delegate).get();

                return new EventDatabase(EventDatabase.SCHEMA_VERSION,
                        context,
                        "com.google.android.datatransport.events");
            }
        }
    }

    /**
     * Only directions 0 and 1 are valid. Any other value throws before any view lookup; for
     * example, direction 2 for view 7 throws at once.
     */
    @Override
    public void setDirection(int viewId, int direction) {

        PlatformViewsController controller = (PlatformViewsController) delegate;

        if (direction != 0 && direction != 1) {
            throw new IllegalStateException("Trying to set unknown direction value: " + direction + "(view id: " + viewId + ")");
        }
        // Ids of virtual-display views are logged as null views. Ids missing from platformViews are
        // logged as unknown. Only the remaining ids reach ViewUtils.unsupported.
        if (controller.usesVirtualDisplay(viewId)) {
            controller.virtualDisplayViews.get(viewId).getClass();

            Log.e("PlatformViewsController", "Setting direction to a null view with id: " + viewId);
            return;
        }

        if (controller.platformViews.get(viewId) == null) {
            Log.e("PlatformViewsController", "Setting direction to an unknown view with id: " + viewId);
            return;
        }

        ViewUtils.unsupported();
    }

    /**
     * Reads the tracked MotionEvent for this id without removing it. An untracked id does nothing.
     */
    @Override
    public void cancelTouch(long motionEventId, int viewId) {
        PlatformViewsController controller = (PlatformViewsController) delegate;

        TouchEventStore tracker = controller.motionEventTracker;

        LongSparseArray<MotionEvent> events = tracker.events;
        MotionEvent dispatchingTouchEvent = events.get(motionEventId);

        if (dispatchingTouchEvent != null) {
            dispatchingTouchEvent.getDownTime();
        }
    }

    /**
     * Always throws, and includes the request in the message.
     */
    @Override
    public void rejectHybridView(HybridViewRequest request) {
        throw new IllegalStateException("Trying to create an HC++ platform view from within PlatformViewsController1. Request: " + request);
    }

    /**
     * The guards run in a fixed order. A duplicate view id is reported before a null texture
     * registry, then a null Flutter view, then an unregistered view type.
     */
    @Override
    public long createPlatformView(HybridViewRequest request) {

        PlatformViewsController controller = (PlatformViewsController) delegate;

        PlatformViewsController.ensureValidRequest(controller, request);

        int viewId = request.viewId;

        if (controller.viewWrappers.get(viewId) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
        }
        if (controller.textureRegistry == null) {
            throw new IllegalStateException("Texture registry is null. This means that platform views controller was detached, view id: " + viewId);
        }
        if (controller.flutterView == null) {
            throw new IllegalStateException("Flutter view is null. This means the platform views controller doesn't have an attached view, view id: " + viewId);
        }

        ViewTypeRegistry registry = controller.registry;
        String viewType = (String) request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }

        throw new ClassCastException();
    }

    /**
     * Despite its name, this registers handler for the channel on the host with a null task queue
     * and sends nothing.
     */
    @Override
    public void sendMessage(String channel, MessageHandler handler) {
        ChannelHost channelHost = (ChannelHost) delegate;
        channelHost.setMessageHandler(channel, handler, null);
    }

    /**
     * Role 4 resumes the wrapped task with a failure only while the task is active, so a failure
     * that arrives after cancellation or after an earlier result is dropped. Every other role
     * treats the delegate as a ResultHolder and reports a ClearFailure carrying the original
     * message.
     */
    @Override
    public void onFailure(Object failure) {
        switch (type) {
            case 4: {
                GetFailureException exception = (GetFailureException) failure;
                exception.getClass();

                CancellableContinuationImpl<Object> cancellable = (CancellableContinuationImpl<Object>) delegate;
                if (cancellable.isActive()) {
                    cancellable.resumeWith(ResultKt.createFailure(exception));
                }

                return;
            }
            default: {
                Throwable error = (ClearStateException) failure;
                error.getClass();

                ResultHolder resultHolder = (ResultHolder) delegate;
                ClearFailure clearFailure = new ClearFailure("Clear Failed", error.getMessage());
                resultHolder.invoke(ResultBox.box(ResultKt.createFailure(clearFailure)));

                return;
            }
        }
    }

    /**
     * Counts the latch down once per completed task, releasing any waiters when the count reaches
     * zero.
     */
    @Override
    public void onComplete(CompletedTask task) {
        ((CountDownLatch) delegate).countDown();
    }

    /**
     * Uses the same lookup order as setDirection: ids of virtual-display views log a null view, ids
     * missing from platformViews log an unknown view, and all other ids reach ViewUtils.unsupported.
     */
    @Override
    public void clearFocus(int viewId) {
        PlatformViewsController controller = (PlatformViewsController) delegate;

        if (controller.usesVirtualDisplay(viewId)) {
            PlatformViewHolder viewHolder = controller.virtualDisplayViews.get(viewId);
            viewHolder.getClass();

            Log.e("PlatformViewsController", "Clearing focus on a null view with id: " + viewId);

            return;
        }

        if (controller.platformViews.get(viewId) == null) {
            Log.e("PlatformViewsController", "Clearing focus on an unknown view with id: " + viewId);

            return;
        }

        ViewUtils.unsupported();
    }

    /**
     * Role 4 resumes the task with the credential result only while the task is active. Every
     * other role ignores the Void value and reports success as Unit to the ResultHolder.
     */
    @Override
    public void onResult(Object result) {
        switch (type) {
            case 4: {
                GetCredentialResult credentialResult = (GetCredentialResult) result;
                credentialResult.getClass();

                CancellableContinuationImpl<Object> cancellable = (CancellableContinuationImpl<Object>) delegate;
                if (cancellable.isActive()) {
                    cancellable.resumeWith(credentialResult);
                }

                return;
            }
            default: {
                Void unused = (Void) result;

                ResultHolder resultHolder = (ResultHolder) delegate;
                resultHolder.invoke(ResultBox.box(Unit.INSTANCE));

                return;
            }
        }
    }

    /**
     * Width and height pass through controller.toPhysicalPixels before use. Ids absent from
     * platformViews log an unknown-view error and return; all other ids of views not shown through
     * a virtual display reach ViewUtils.unsupported.
     */
    @Override
    public void resize(SizeRequest request, SizeCallback callback) {

        PlatformViewsController controller = (PlatformViewsController) delegate;

        int width = controller.toPhysicalPixels(request.width);
        int height = controller.toPhysicalPixels(request.height);
        int viewId = request.viewId;

        if (controller.usesVirtualDisplay(viewId)) {
            PlatformViewHolder viewHolder = controller.virtualDisplayViews.get(viewId);

            io.flutter.plugin.editing.TextInputPlugin textInput = controller.textInputPlugin;
            if (textInput != null) {
                if (textInput.inputTarget.type == 3) {
                    textInput.isInputConnectionLocked = true;
                }

                viewHolder.getClass();
            }

            viewHolder.getClass();

            if (width == 0 && height == 0) {
                throw null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                throw null;
            }

            throw null;
        }

        if (controller.platformViews.get(viewId) == null) {

            Log.e("PlatformViewsController", "Resizing unknown platform view with id: " + viewId);

            return;
        }

        ViewUtils.unsupported();
    }

    /**
     * Rebuilds a touch from the framework as an Android MotionEvent for views shown through a
     * virtual display. Before that, it consumes this event's entry from the touch tracker.
     */
    @Override
    public void sendTouchEvent(TouchEventData touch) {

        int viewId = touch.viewId;

        PlatformViewsController controller = (PlatformViewsController) delegate;
        float density = controller.context.getResources().getDisplayMetrics().density;

        if (controller.usesVirtualDisplay(viewId)) {
            PlatformViewHolder viewHolder = controller.virtualDisplayViews.get(viewId);
            long motionEventId = touch.motionEventId;
            int pointerCount = touch.pointerCount;

            TouchEventStore tracker = controller.motionEventTracker;
            LongSparseArray<MotionEvent> events = tracker.events;
            PriorityQueue<Long> pendingIds = tracker.pendingIds;
            // Drop tracked events that are older than the one being dispatched.
            while (!pendingIds.isEmpty() && pendingIds.peek() < motionEventId) {
                events.remove(pendingIds.poll());
            }
            // After the loop, the queue head is at least motionEventId. For example, with pending
            // ids 3, 5 and 7 and id 5, the loop drops event 3, this line polls 5, and 7 stays
            // queued.
            if (!pendingIds.isEmpty() && pendingIds.peek() == motionEventId) {
                pendingIds.poll();
            }
            // The tracked event for this id is read and then removed, so each id is consumed once.
            MotionEvent dispatchingTouchEvent = events.get(motionEventId);
            events.remove(motionEventId);

            // Each pointer arrives as a list of nine doubles in a fixed order. Orientation,
            // pressure and size stay unscaled. The tool and touch axes and x and y are multiplied
            // by the display density, so x of 100 at density 2.5 becomes 250.
            List rawCoords = (List) touch.rawPointerCoords;
            ArrayList pointerCoordsList = new ArrayList();
            Iterator coordsIterator = rawCoords.iterator();
            while (coordsIterator.hasNext()) {
                List coords = (List) coordsIterator.next();
                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                pointerCoords.orientation = (float) ((Double) coords.get(0)).doubleValue();
                pointerCoords.pressure = (float) ((Double) coords.get(1)).doubleValue();
                pointerCoords.size = (float) ((Double) coords.get(2)).doubleValue();
                pointerCoords.toolMajor = (float) (((Double) coords.get(3)).doubleValue() * density);
                pointerCoords.toolMinor = (float) (((Double) coords.get(4)).doubleValue() * density);
                pointerCoords.touchMajor = (float) (((Double) coords.get(5)).doubleValue() * density);
                pointerCoords.touchMinor = (float) (((Double) coords.get(6)).doubleValue() * density);
                pointerCoords.x = (float) (((Double) coords.get(7)).doubleValue() * density);
                pointerCoords.y = (float) (((Double) coords.get(8)).doubleValue() * density);
                pointerCoordsList.add(pointerCoords);
            }
            // toArray fills the array sized to pointerCount when the list fits in it. The
            // coordinate and property lists are therefore expected to hold pointerCount entries
            // each.
            MotionEvent.PointerCoords[] pointerCoordsArr = (MotionEvent.PointerCoords[]) pointerCoordsList.toArray(new MotionEvent.PointerCoords[pointerCount]);

            // Each property entry holds the pointer id first and the tool type second, both as
            // Integers.
            List rawProperties = (List) touch.rawPointerProperties;
            ArrayList pointerPropertiesList = new ArrayList();
            Iterator propertiesIterator = rawProperties.iterator();
            while (propertiesIterator.hasNext()) {
                List properties = (List) propertiesIterator.next();
                MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties();
                pointerProperties.id = ((Integer) properties.get(0)).intValue();
                pointerProperties.toolType = ((Integer) properties.get(1)).intValue();
                pointerPropertiesList.add(pointerProperties);
            }
            MotionEvent.PointerProperties[] pointerPropertiesArr = (MotionEvent.PointerProperties[]) pointerPropertiesList.toArray(new MotionEvent.PointerProperties[pointerCount]);

            long downTime = touch.downTime.longValue();
            long eventTime = touch.eventTime.longValue();
            int action = touch.action;
            int metaState = touch.metaState;
            int buttonState = touch.buttonState;
            float xPrecision = touch.xPrecision;
            float yPrecision = touch.yPrecision;
            int deviceId = touch.deviceId;
            int edgeFlags = touch.edgeFlags;
            int source = touch.source;
            int flags = touch.flags;

            MotionEvent.obtain(downTime, eventTime, action, pointerCount, pointerPropertiesArr, pointerCoordsArr, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
            viewHolder.getClass();

            return;
        }

        // Ids neither of virtual-display views nor found in platformViews are reported as unknown.
        // The rest reach ViewUtils.unsupported.
        if (controller.platformViews.get(viewId) == null) {
            Log.e("PlatformViewsController", "Sending touch to an unknown view with id: " + viewId);

            return;
        }

        ViewUtils.unsupported();
    }

    @Override
    public void sendBinaryMessage(String channel, ByteBuffer message) {
        ChannelHost channelHost = (ChannelHost) delegate;
        channelHost.sendBinaryMessageWithReply(channel, message, null);
    }

    @Override
    public void sendBinaryMessageWithReply(String channel, ByteBuffer message, BinaryReply reply) {
        ChannelHost channelHost = (ChannelHost) delegate;
        channelHost.sendBinaryMessageWithReply(channel, message, reply);
    }

    /**
     * getClass makes a null activity throw NullPointerException here rather than returning null to
     * the caller.
     */
    @Override
    public Activity getActivity() {
        ActivityPluginBinding binding = (ActivityPluginBinding) delegate;
        Activity activity = binding.getActivity();
        activity.getClass();

        return activity;
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler, BindingResult taskQueue) {
        ChannelHost channelHost = (ChannelHost) delegate;
        channelHost.setMessageHandler(channel, handler, taskQueue);
    }

    @Override
    public void dispose(int viewId) {
        // An id missing from platformViews is only logged, and the method returns. Every other id
        // reaches ViewUtils.unsupported.
        if (((PlatformViewsController) delegate).platformViews.get(viewId) == null) {
            Log.e("PlatformViewsController", "Disposing unknown platform view with id: " + viewId);
            return;
        }
        ViewUtils.unsupported();
    }

    @Override
    public void onException(Exception exception) {
        // Logs the failure, then takes pendingCallback and clears it before invoking it. The
        // pending callback therefore runs at most once, and later exceptions only log.
        String message = "Failed to get phone number hint intent: " + exception.getMessage();
        Log.e("Pinput/SmartAuth", message);
        PhoneHintHandler hintHandler = (PhoneHintHandler) delegate;
        ResultConsumer pending = hintHandler.pendingCallback;
        hintHandler.pendingCallback = null;
        if (pending != null) {
            Exception failure = new Exception(message);
            pending.invoke(ResultBox.box(ResultKt.createFailure(failure)));
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Maps a cursor kind name to a system pointer-icon type and applies the icon to the view held
     * by the MouseCursorHandler delegate.
     */
    public void setSystemCursor(String kind) {
        CursorView view = ((MouseCursorHandler) delegate).view;
        Integer basicCursor = PointerIcon.TYPE_ARROW;
        // Lazily builds the table that maps cursor kinds to system pointer icon types.
        if (MouseCursorHandler.systemCursors == null) {
            HashMap<String, Integer> cursors = new HashMap<>();
            // Several names share one value. For example, allScroll and move both use moveCursor,
            // while resizeColumn, resizeLeft, resizeRight and resizeLeftRight share
            // horizontalResize.
            cursors.put("alias", PointerIcon.TYPE_ALIAS);
            Integer moveCursor = PointerIcon.TYPE_ALL_SCROLL;
            cursors.put("allScroll", moveCursor);
            cursors.put("basic", basicCursor);
            cursors.put("cell", PointerIcon.TYPE_CELL);
            cursors.put("click", PointerIcon.TYPE_HAND);
            cursors.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            cursors.put("copy", PointerIcon.TYPE_COPY);
            Integer noDropCursor = PointerIcon.TYPE_NO_DROP;
            cursors.put("forbidden", noDropCursor);
            cursors.put("grab", PointerIcon.TYPE_GRAB);
            cursors.put("grabbing", PointerIcon.TYPE_GRABBING);
            cursors.put("help", PointerIcon.TYPE_HELP);
            cursors.put("move", moveCursor);
            cursors.put("none", PointerIcon.TYPE_NULL);
            cursors.put("noDrop", noDropCursor);
            cursors.put("precise", PointerIcon.TYPE_CROSSHAIR);
            cursors.put("text", PointerIcon.TYPE_TEXT);
            Integer horizontalResize = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
            cursors.put("resizeColumn", horizontalResize);
            Integer verticalResize = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW;
            cursors.put("resizeDown", verticalResize);
            Integer diagonalUpRight = PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW;
            cursors.put("resizeDownLeft", diagonalUpRight);
            Integer diagonalUpLeft = PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW;
            cursors.put("resizeDownRight", diagonalUpLeft);
            cursors.put("resizeLeft", horizontalResize);
            cursors.put("resizeLeftRight", horizontalResize);
            cursors.put("resizeRight", horizontalResize);
            cursors.put("resizeRow", verticalResize);
            cursors.put("resizeUp", verticalResize);
            cursors.put("resizeUpDown", verticalResize);
            cursors.put("resizeUpLeft", diagonalUpLeft);
            cursors.put("resizeUpRight", diagonalUpRight);
            cursors.put("resizeUpLeftDownRight", diagonalUpLeft);
            cursors.put("resizeUpRightDownLeft", diagonalUpRight);
            cursors.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            cursors.put("wait", PointerIcon.TYPE_WAIT);
            cursors.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            cursors.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            // The map is stored only after every entry has been added, so later calls skip the
            // build and reuse it.
            MouseCursorHandler.systemCursors = cursors;
        }
        // An unknown kind falls back to basicCursor, so an unrecognized name yields TYPE_ARROW,
        // while none maps to TYPE_NULL.
        int cursorType = MouseCursorHandler.systemCursors.getOrDefault(kind, basicCursor);
        // The icon is built from the context of the view, reached through the HostView cast.
        view.setPointerIcon(PointerIcon.getSystemIcon(((HostView) view).getContext(), cursorType));
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as it is. The
        // declared RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
