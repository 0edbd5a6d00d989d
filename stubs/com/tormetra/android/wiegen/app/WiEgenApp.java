/*
 * STAND-IN - not the real program. The WiEgen app (scale and printer) is a separate program on the
 * device that the connect library hands its requests to; it is not part of this project. This
 * class plays it so that the library and the app can run:
 * - the scale weighs what the system property "wiegen.weight" says (kg); unset, weighing fails;
 * - the printer appends the text of each printable (a QR code: its content) as a line to the
 *   plain-text file that the system property "wiegen.printer" names;
 * - print queues are kept by id: init opens, print adds, finish prints and closes, cancel drops.
 */
package com.tormetra.android.wiegen.app;

import android.content.Context;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenResult;
import com.tormetra.android.pos.connect.wiegen.dto.params.CancelQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.FinishQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.InitQueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.QueueParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.QueueResult;
import com.tormetra.android.pos.connect.wiegen.dto.result.TaraResult;
import com.tormetra.android.wiegen.print.dto.PrintQRCode;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WiEgenApp {

    public static final String WEIGHT = "wiegen.weight";
    public static final String PRINTER = "wiegen.printer";

    private static final Map<String, List<String>> queues = new HashMap<>();

    private WiEgenApp() {
    }

    public static synchronized IWiEgenResult execute(Context context, IWiEgenParams params) throws IOException {
        if (params instanceof TaraParams) {
            String weight = System.getProperty(WEIGHT);
            if (weight == null) {
                throw new IllegalStateException("Waage: kein Gewicht");
            }
            double tara = Double.parseDouble(weight);
            TaraParams taraParams = (TaraParams) params;
            List<String> label = lines(taraParams.getPrintables(), String.valueOf(tara));
            if (taraParams.getQueueId() != null) {
                queue(taraParams.getQueueId()).addAll(label);
            } else {
                print(label);
            }
            return new TaraResult(tara);
        }
        String queueId = ((QueueParams) params).getQueueId();
        List<String> added = lines(((QueueParams) params).getPrintables(), null);
        if (params instanceof InitQueueParams) {
            if (queues.containsKey(queueId)) {
                throw new IllegalStateException("Druckauftrag " + queueId + " ist bereits offen");
            }
            queues.put(queueId, added);
        } else if (params instanceof CancelQueueParams) {
            queue(queueId);
            queues.remove(queueId);
        } else {
            queue(queueId).addAll(added);
            if (params instanceof FinishQueueParams) {
                print(queue(queueId));
                queues.remove(queueId);
            }
        }
        return new QueueResult(queueId);
    }

    private static List<String> queue(String queueId) {
        List<String> queue = queues.get(queueId);
        if (queue == null) {
            throw new IllegalStateException("Druckauftrag " + queueId + " unbekannt");
        }
        return queue;
    }

    private static List<String> lines(List<Printable> printables, String weight) {
        List<String> lines = new ArrayList<>();
        for (Printable printable : printables) {
            if (printable instanceof PrintQRCode) {
                lines.add(((PrintQRCode) printable).getContent());
            } else {
                String text = ((PrintText) printable).getText();
                lines.add(weight == null ? text : text.replace(" %weight ", " " + weight + " "));
            }
        }
        return lines;
    }

    private static void print(List<String> lines) throws IOException {
        String printer = System.getProperty(PRINTER);
        if (printer == null) {
            throw new IOException("Drucker: keine Ausgabedatei eingestellt");
        }
        Files.write(Paths.get(printer), lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
