/*
 * Turns the platform MeasurementManager's callback calls into Kotlin suspending calls. Each
 * override passes await a lambda that calls the manager with a direct executor and the receiver
 * await supplies. await wraps the caller's continuation and resumes it when the receiver fires. It
 * returns the value at once if the platform answered before returning, or the suspended marker
 * otherwise.
 */
package unnamed;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.adservices.measurement.SourceRegistrationRequest;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The ads measurement manager of a device with AdServices: each call goes to the platform's
 * measurement manager and resumes its caller with the outcome.
 */
public class ApiMeasurementManager extends AdsMeasurementManager {
    /**
     * Runs the platform's callback on the thread that delivers it, with no hop to another
     * executor.
     */
    private static final Executor DIRECT = Runnable::run;
    private final MeasurementManager manager;

    public ApiMeasurementManager(Context context) {
        this(context.getSystemService(MeasurementManager.class));
    }

    protected ApiMeasurementManager(MeasurementManager manager) {
        this.manager = manager;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation continuation) {
        return await(continuation, receiver -> manager.getMeasurementApiStatus(DIRECT, receiver));
    }

    @Override
    public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
        return await(continuation, receiver -> manager.registerSource(uri, inputEvent, DIRECT, receiver));
    }

    @Override
    public Object registerSource(SourceRegistrationRequest request, Continuation continuation) {
        return await(continuation, receiver -> manager.registerSource(request, DIRECT, receiver));
    }

    @Override
    public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
        return await(continuation, receiver -> manager.deleteRegistrations(request, DIRECT, receiver));
    }

    @Override
    public Object registerTrigger(Uri uri, Continuation continuation) {
        return await(continuation, receiver -> manager.registerTrigger(uri, DIRECT, receiver));
    }

    @Override
    public Object registerWebSource(WebSourceRegistrationRequest request, Continuation continuation) {
        return await(continuation, receiver -> manager.registerWebSource(request, DIRECT, receiver));
    }

    @Override
    public Object registerWebTrigger(WebTriggerRegistrationRequest request, Continuation continuation) {
        return await(continuation, receiver -> manager.registerWebTrigger(request, DIRECT, receiver));
    }

    /** Suspends the caller until the platform answers: with the status, with Unit, or with the error. */
    private static Object await(Continuation continuation, Consumer<OutcomeReceiver> call) {
        // Intercepting the continuation makes the resume go through the caller's dispatcher.
        SafeContinuation result = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        call.accept(new OutcomeReceiver<Object, Exception>() {
            @Override
            public void onResult(Object value) {
                // getMeasurementApiStatus answers an Integer, which passes through; the other
                // calls return no value and resume with Unit.
                result.resumeWith(value instanceof Integer ? value : Unit.INSTANCE);
            }

            @Override
            public void onError(Exception error) {
                // Wrapped as a failure, so the exception is thrown to the caller where it
                // suspended.
                result.resumeWith(ResultKt.createFailure(error));
            }
        });
        // Returns the value when onResult or onError has already run, and the suspended marker
        // when the answer is still to come.
        return result.getOrThrow();
    }
}
