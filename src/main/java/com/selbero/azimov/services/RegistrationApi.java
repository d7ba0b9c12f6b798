package com.selbero.azimov.services;

import com.selbero.azimov.content.Event;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.data.EventDataRequest;
import com.selbero.azimov.util.AppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

import app.core.events.AppEventSender;

/**
 * The request registering the attendee for a session, or cancelling the registration. Its answer
 * becomes a {@link Result}, which is stored as the session's value (1 registered, 2 pending,
 * 0 not registered) and posted as a {@link RegistrationEvent}. A product's registration service
 * gives the address, the body and the reading of the answer.
 */
public abstract class RegistrationApi extends HttpRequest {

    /**
     * The outcome of a registration request: whether the attendee is registered, and how.
     */
    public static class Result {
        private final boolean registered;
        private final RegistrationStatus status;

        public Result(boolean registered, RegistrationStatus status) {
            this.registered = registered;
            this.status = status;
        }

        public boolean isRegistered() {
            return registered;
        }

        public RegistrationStatus getStatus() {
            return status;
        }
    }

    protected Event mEvent;
    protected String mOriginalSerial;
    private boolean cancel;
    private Result result;

    /**
     * Sends the request for the session: a registration, or the cancelling of one.
     */
    public void register(Event event, boolean cancel) {
        this.mEvent = event;
        this.mOriginalSerial = event.getOriginalSerial();
        this.cancel = cancel;
        this.result = null;
        this.url = null;
        ThreadManager.getNetwork().execute(this);
    }

    /**
     * @return whether the request cancels a registration
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * @return the address of the request
     */
    protected abstract String uri();

    /**
     * @return the HTTP method of the request
     */
    protected String writeMethod() {
        return HttpMethod.POST.name();
    }

    /**
     * @return the body of the request, null for none
     */
    protected Object onWrite() {
        return null;
    }

    /**
     * Sets the request's own headers.
     */
    protected boolean onSendHeaders(HttpURLConnection conn) {
        return false;
    }

    /**
     * Reads a successful answer: by default the request did what it asked.
     */
    protected Result handleOnRead(HttpURLConnection conn) {
        return cancel ? new Result(false, RegistrationStatus.UNREGISTERED)
                : new Result(true, RegistrationStatus.REGISTERED);
    }

    /**
     * Reads a failed answer (the connection is null when there is none): by default the
     * registration stays as it was.
     */
    protected Result handleInvalidErrorCode(HttpURLConnection connection) {
        return cancel ? new Result(true, RegistrationStatus.REGISTERED)
                : new Result(false, RegistrationStatus.UNREGISTERED);
    }

    /**
     * Stores the outcome as the session's value, as it came from the server, and posts it.
     */
    protected void parseResult(Result result) {
        int value;
        switch (result.getStatus()) {
            case REGISTERED:
                value = 1;
                break;
            case PENDING:
                value = 2;
                break;
            default:
                value = 0;
                break;
        }
        if (mEvent != null) {
            new AppEventSender().send(new EventDataRequest<>(new Date(), mEvent, value), 1, null);
        }
        AppUtils.runOnMainThread(() -> EventBus.post(new RegistrationEvent(result.getStatus())));
    }

    /**
     * Called last, with whether the request succeeded.
     */
    protected void onFinish(boolean success) {
    }

    @Override
    public String buildUrl() {
        return uri();
    }

    @Override
    public String getMethod() {
        return writeMethod();
    }

    @Override
    protected Object getBody() throws IOException {
        return onWrite();
    }

    @Override
    protected boolean prepareHeaders(HttpURLConnection connection) throws IOException {
        super.prepareHeaders(connection);
        return onSendHeaders(connection);
    }

    @Override
    protected void onResponseReady(HttpURLConnection conn) throws IOException {
        result = conn != null && isSuccessResponse() ? handleOnRead(conn) : handleInvalidErrorCode(conn);
    }

    @Override
    protected void onErrorResponse(HttpURLConnection conn) {
        result = handleInvalidErrorCode(conn);
    }

    @Override
    protected void onComplete(boolean successful) {
        Result outcome = result != null ? result : handleInvalidErrorCode(null);
        parseResult(outcome);
        onFinish(successful);
    }
}
