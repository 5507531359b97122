/*
 * Exercises NetManager's failure paths against the per-test server that the TestEnv.Backend rule
 * provides. A ParseException thrown from a request's parse reaches the callback's onError with its
 * message and never onSuccess. An HTTP error through rxRequest arrives as one failed Response
 * value. A call to execute against a stopped backend yields a Response whose error carries the
 * app's network-error string.
 */
package com.galvonex.networksdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.galvonex.todonoticenew.request.QuickApprovalGetRequest;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.util.UrlUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The network rules the todo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void aParseErrorReachesOnError() throws Exception {
        // One-slot arrays let the anonymous callback store what it receives, because inner classes
        // can only capture effectively final locals; the test thread reads them after the await.
        final NetworkException[] error = new NetworkException[1];
        final Object[] result = new Object[1];
        // The anonymous Request overrides parse to throw on any body, so whatever the server
        // answers, delivery must take the error path.
        NetManager.getInstance().enqueue(new Request<Object>(Request.Method.POST, UrlUtils.createApiUrl("/todo/count.json"),
                new Response.Callback<Object>() {
                    @Override
                    protected void onSuccess(Object r) {
                        result[0] = r;
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        error[0] = e;
                    }
                }) {
            @Override
            protected Object parse(String s) throws ParseException {
                throw new ParseException("unreadable");
            }
        });
        TestEnv.await(() -> error[0] != null);
        assertEquals("unreadable", error[0].getErrorMessage());
        assertNull(result[0]);
    }

    @Test
    public void rxRequestEmitsOneFailedResponseOnAnHttpError() {
        // toList().blockingGet() gathers every emission until completion and would throw on an
        // error signal, so a single element proves the HTTP failure is emitted as a value.
        List<Response<Void>> responses = NetManager.getInstance()
                .rxRequest(new QuickApprovalGetRequest(backend.getBaseUrl() + "/todo/quickapproval.json?ticket=none"))
                .toList().blockingGet();
        assertEquals(1, responses.size());
        assertFalse(responses.get(0).isSuccess());
        assertEquals("ticket invalid", responses.get(0).getError().getErrorMessage());
    }

    @Test
    public void anIoFailureHasTheNetworkErrorText() {
        // With the backend stopped, the call fails before any server reply, so the message is the
        // local string resource rather than server text.
        backend.stop();
        Response<Void> response = NetManager.getInstance().execute(
                new QuickApprovalGetRequest(backend.getBaseUrl() + "/todo/quickapproval.json?ticket=none"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.checkin_network_error),
                response.getError().getErrorMessage());
    }
}
