// Stand-in for switching the device on: the README's start command; see the class comment.
package stub.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.server.EslServer;

/**
 * The start command (README): `mvn test -Dtest=StartApp [-Dsteps="..."]`. Stand-in for a device
 * switched on: it starts the ESL server stand-in, points the app at it as Config_Acty would, then
 * runs the app under Robolectric as Android does (MyApplication, then the launcher activity), lets
 * its main loop run and prints each screen reached with its visible texts, with a picture of each
 * under target/screens/.
 *
 * steps: what the user does, separated by ';', each "verb argument":
 * type id=text | click id | enter id | tap text | item id=position | back | wait millis |
 * pull id=down|up | entry Label (the app's launcher entry with that label) |
 * start Screen_Acty (an intent to that screen) | tag eslId (a label held to
 * the device) | scan FORMAT=text (a code before the camera; FORMAT as zxing names it: QR_CODE, EAN_13)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The pictures of an earlier run go, so the folder shows this run alone.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        EslServer server = EslServer.start(Integer.getInteger("port", 0));
        try {
            System.out.println("ESL server stand-in at " + server.baseUrl());
            Device d = Device.start(server.baseUrl(), System.out);
            d.run(Long.getLong("wait", 4000));
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("-> " + step);
                String verb = step.split(" ", 2)[0];
                String arg = step.length() > verb.length() ? step.substring(verb.length() + 1) : "";
                String key = arg.split("=", 2)[0];
                String value = arg.contains("=") ? arg.substring(key.length() + 1) : "";
                switch (verb) {
                    case "type": d.type(key, value); break;
                    case "click": d.click(key); break;
                    case "enter": d.enter(key); break;
                    case "tap": d.tap(arg); break;
                    case "item": d.item(key, Integer.parseInt(value)); break;
                    case "back": d.back(); break;
                    case "pull": d.pull(key, value.equals("down")); break;
                    case "entry": d.entry(arg); break;
                    case "start": d.startActivity(arg); break;
                    case "wait": d.run(Long.parseLong(arg)); break;
                    case "tag": d.tag(Label.of(arg)); break;
                    case "scan": d.scan(key, value); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                d.run(1500);
            }
        } finally {
            server.stop();
        }
    }
}
