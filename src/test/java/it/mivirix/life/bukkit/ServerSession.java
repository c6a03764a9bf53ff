package it.mivirix.life.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import standin.StandInServer;

/**
 * Runs the plug-in on the stand-in server in-process, with Steve online at 10 64 -5 and Alex at
 * 100 64 100 in "world", and collects what the server prints.
 */
class ServerSession {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Autoflush puts each printed line in the buffer at once.
     */
    private final StandInServer server = new StandInServer(new PrintStream(buffer, true));

    ServerSession(String... otherPlugins) throws Exception {
        server.start(otherPlugins);
        // Both players join before any test line, so their positions feed placeholders and
        // locations.
        type("join Steve world 10 64 -5", "join Alex world 100 64 100");
    }

    /**
     * Hands each line to the server and returns the lines it printed for them.
     */
    List<String> type(String... lines) {
        // The reset keeps the join lines and earlier calls out of the result.
        buffer.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return buffer.toString().lines().toList();
    }
}
