// Stand-in for the device sign-in REST API (POST TokenService/requestDeviceLogin): a local HTTP
// server on 127.0.0.1 that turns {DeviceSN, PinCode} into Firebase sign-in credentials, answering
// from the documents in the Firestore stand-in (device/{serial}, organization/{org}/employee/*).
package stubs;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignInApiServer {
    /** Result codes the app's login screen tells apart. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_DEVICE_NOT_FOUND = 1000;
    public static final int RESULT_EMPLOYEE_NOT_FOUND = 1001;
    public static final int RESULT_ORGANIZATION_NOT_FOUND = 1002;
    public static final int RESULT_NOT_SAME_BRANCH = 1003;

    private HttpServer server;

    /** Starts on an ephemeral port; returns the base URL to give the app ("http://127.0.0.1:port/api/"). */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/api/TokenService/requestDeviceLogin", this::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply = null;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            String serial = null;
            long pin = 0;
            try {
                JsonObject request = JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                serial = request.get("DeviceSN").getAsString();
                pin = request.get("PinCode").getAsLong();
            } catch (RuntimeException badRequest) {
                status = 400;
            }
            if (status == 200) {
                try {
                    reply = requestDeviceLogin(serial, pin);
                } catch (RuntimeException failure) {
                    status = 500;
                }
            }
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        if (reply != null) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The device must be a registered device document and the PIN an employee's of its organisation,
     * who works at one of the device's branches.
     */
    JsonObject requestDeviceLogin(String serial, long pin) {
        DocumentSnapshot device = await(FirebaseFirestore.getInstance().collection("device").document(serial).get());
        if (!device.exists()) return result(RESULT_DEVICE_NOT_FOUND, "Device not found", null);
        Object organizationId = device.getData().get("organizationId");
        if (organizationId == null) return result(RESULT_ORGANIZATION_NOT_FOUND, "Organization not found", null);

        QuerySnapshot employees = await(FirebaseFirestore.getInstance().collection("organization")
                .document(organizationId.toString()).collection("employee").get());
        for (DocumentSnapshot employee : employees.getDocuments()) {
            if (samePin(employee.getData(), pin)) {
                Object branches = employee.getData().get("branches"), deviceBranches = device.getData().get("branches");
                if (!(branches instanceof Map && deviceBranches instanceof List)
                        || Collections.disjoint(((Map<?, ?>) branches).keySet(), (List<?>) deviceBranches))
                    return result(RESULT_NOT_SAME_BRANCH, "Device and user are not on the same branch", null);
                JsonObject authentication = new JsonObject();
                authentication.addProperty("id", employee.getId());
                authentication.addProperty("email", employee.getId() + "@" + organizationId + ".local");
                authentication.addProperty("password", serial);
                return result(RESULT_SUCCESS, "OK", authentication);
            }
        }
        return result(RESULT_EMPLOYEE_NOT_FOUND, "Employee not found", null);
    }

    private static boolean samePin(Map<String, Object> employee, long pin) {
        Object stored = employee.get("pin");
        if (stored == null) return false;
        try {
            return Long.parseLong(stored.toString().trim()) == pin;
        } catch (NumberFormatException notNumeric) {
            return false;
        }
    }

    private static JsonObject result(int code, String message, JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        result.addProperty("resultMessage", message);
        result.add("resultData", data);
        return result;
    }

    /** Waits (off the main thread) for a stand-in task to complete and returns its result. */
    private static <T> T await(Task<T> task) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!task.isComplete()) {
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("Firestore did not answer");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return task.getResult();
    }
}
