package com.bravofen.guardware.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: runs the app under Robolectric from its launcher activity with the seed data and the
 * stand-in servers, prints each screen and saves its picture under target/screens, and reads from
 * standard input, one command a line, what a phone's user, hardware and back office give:
 *   tap ID | press TEXT | type ID TEXT | back | nfc HEX | qr TEXT | location LAT LON
 *   push key=value ... | doc PATH JSON | scroll TEXT | token TEXT | video W H ROTATION BITRATE
 *   battery PERCENT | key CODE SECONDS | hold ID SECONDS | wifi NETWORK ... | beacon MAJOR MINOR
 *   clock HH:MM | accel X Y Z | boot | dialer | call NUMBER | wait SECONDS | screen | quit
 *   pick DATE-OR-TIME | ptt CHANNEL SPEAKER | network on|off | restart
 * Run it with: ./start.sh
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, shadows = Host.Telecom.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host(System.out, new File("target/screens"));
        host.realTime = true;
        host.launch().print("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap": host.tap(rest); break;
                    case "press": host.press(rest); break;
                    case "type": {
                        String[] parts = rest.split("\\s+", 2);
                        host.type(parts[0], parts.length > 1 ? parts[1] : "");
                        break;
                    }
                    case "back": host.back(); break;
                    case "nfc": host.nfc(rest); break;
                    case "qr": host.qr(rest); break;
                    case "location": {
                        String[] parts = rest.split("\\s+");
                        host.location(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                        break;
                    }
                    case "wifi": host.wifi(rest.split("\\s+")); break;
                    case "beacon": {
                        String[] parts = rest.split("\\s+");
                        host.beacon(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                        break;
                    }
                    case "clock": {
                        String[] parts = rest.split(":");
                        host.clock(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                        break;
                    }
                    case "push": {
                        Map<String, String> data = new LinkedHashMap<>();
                        for (String pair : rest.split("\\s+")) {
                            int eq = pair.indexOf('=');
                            if (eq > 0) data.put(pair.substring(0, eq), pair.substring(eq + 1));
                        }
                        host.push(data);
                        break;
                    }
                    case "doc": {
                        String[] parts = rest.split("\\s+", 2);
                        stubs.Seed.put(parts[0], parts[1]);
                        host.settle();
                        break;
                    }
                    case "battery": host.battery(Integer.parseInt(rest)); break;
                    case "scroll": host.scroll(rest); break;
                    case "token": host.token(rest); break;
                    case "video": {
                        String[] parts = rest.split("\\s+");
                        host.video(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Long.parseLong(parts[3]));
                        break;
                    }
                    case "wait": host.await((long) (Double.parseDouble(rest) * 1000)); break;
                    case "accel": {
                        String[] parts = rest.split("\\s+");
                        host.accelerometer(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                        break;
                    }
                    case "boot": host.boot(); break;
                    case "restart": host.restart(); break;
                    case "network": host.network(rest.equals("on")); break;
                    case "pick": host.pick(rest); break;
                    case "ptt": {
                        String[] parts = rest.split("\\s+", 2);
                        host.ptt(parts[0], parts[1]);
                        break;
                    }
                    case "dialer": host.defaultDialer(); break;
                    case "call": host.call(rest); break;
                    case "key": case "hold": {
                        String[] parts = rest.split("\\s+");
                        long millis = (long) (Double.parseDouble(parts[1]) * 1000);
                        if (words[0].equals("key")) host.key(Integer.parseInt(parts[0]), millis);
                        else host.hold(parts[0], millis);
                        break;
                    }
                    case "screen": break;
                    case "quit": return;
                    default:
                        System.out.println("?? unknown command: " + words[0]);
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("!! " + line + ": " + e);
            }
            host.print(line);
        }
    }
}
