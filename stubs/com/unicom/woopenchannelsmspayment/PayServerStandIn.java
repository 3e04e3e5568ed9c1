package com.unicom.woopenchannelsmspayment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the carrier's pay server, a billing service that is not rebuilt: a plain HTTP
 * server on 127.0.0.1, at the path of the activity's url, that answers the app status check
 * (tradeType 22) from the request it gets. Starting it points the system property
 * unicom.pay.url, which RequestTask reads, at it.
 */
public class PayServerStandIn {
    private static final String[] FIELDS = {"tradeType", "channelId", "channelServiceId", "appName", "sdkVersion", "sign"};

    private final HttpServer server;
    private final Set<String> offlineApps = ConcurrentHashMap.newKeySet();

    public PayServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/woPlatformPaySDKT/smsMoPay.do", this::answer);
        server.start();
        System.setProperty("unicom.pay.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/woPlatformPaySDKT/smsMoPay.do");
    }

    /** The app of this name is answered as offline from now on. */
    public void setOffline(String appName) {
        offlineApps.add(appName);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new Scanner(exchange.getRequestBody(), "utf-8").useDelimiter("\\A").next();
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            String status = "0";
            String text = "";
            for (String field : FIELDS) {
                if (!request.has(field)) {
                    status = String.valueOf(ErrorStrs.PARAMETER_ERROR);
                    text = ErrorStrs.PARAMETER_ERROR_STR;
                }
            }
            if ("0".equals(status) && offlineApps.contains(request.getString("appName"))) {
                status = String.valueOf(ErrorStrs.APP_OFF_LINE);
                text = "应用已下线";
            }
            reply.put("check_app_status", status);
            reply.put("check_app_status_str", text);
            if ("0".equals(status)) {
                reply.put("day_quota", 5000);
                reply.put("month_quota", 20000);
                reply.put("service_tel_chinaunicom", "10010");
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] answer = reply.toString().getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
