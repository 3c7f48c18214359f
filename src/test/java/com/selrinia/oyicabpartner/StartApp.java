package com.selrinia.oyicabpartner;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The README's start: launches the app from its launcher activity with the stand-ins running, then
 * runs the steps given in the system property "steps" (separated by ';') and prints the screen
 * after each ("$uid" in a database path stands for the signed-in driver), letting network calls finish (1.5 s). Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private String uid;
    private String port;

    @Test
    public void run() throws Exception {
        AppRun app = null;
        for (String step : System.getProperty("steps", "launch").split(";")) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "driver": uid = AppRun.registeredDriver(w.length > 1 ? w[1] : AppRun.newPhone()); continue;
                case "launch": app = AppRun.launch(); break;
                case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "click": app.click(w[1]); break;
                case "select": app.select(w[1], Integer.parseInt(w[2])); break;
                case "item": app.clickItem(w[1], Integer.parseInt(w[2])); break;
                case "menu": app.menu(w[1]); break;
                case "back": app.back(); break;
                case "pick": app.pick(400, 300); break;
                case "location": app.location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "request": AppRun.writeRequest(currentUid(), w[1], System.currentTimeMillis(), w.length > 2 && w[2].equals("drop")); break;
                case "wait": app.advance((long) (Double.parseDouble(w[1]) * 1000)); break;
                case "db": System.out.println(AppRun.db(w[1].replace("$uid", currentUid()))); continue;
                case "network": network(w[1].equals("on")); break;
                case "show": break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            app.settleFor(1500);
            if (app.current() == null) {
                System.out.println("(the app closed)");
                return;
            }
            System.out.print(app.screen());
        }
    }

    /** Off points the connectivity check at a local port that nothing listens on; on points it back. */
    private void network(boolean on) throws IOException {
        if (on) {
            System.setProperty("reactivenetwork.port", port);
            return;
        }
        port = System.getProperty("reactivenetwork.port");
        try (ServerSocket unused = new ServerSocket(0)) {
            System.setProperty("reactivenetwork.port", String.valueOf(unused.getLocalPort()));
        }
    }

    private String currentUid() {
        return uid != null ? uid : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
