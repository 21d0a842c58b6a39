// Stand-in for the host application server's atg.core.util.CommandProcessor.
package atg.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an operating system command and keeps its process.
 */
public class CommandProcessor {
  private final String[] mArgs;
  private final String[] mEnv;
  private final File mDir;
  private Process mProcess;

  public CommandProcessor(String[] pArgs, String[] pEnv) {
    this(pArgs, pEnv, null);
  }

  public CommandProcessor(String[] pArgs, String[] pEnv, File pDir) {
    mArgs = pArgs;
    mEnv = pEnv;
    mDir = pDir;
  }

  /** The environment of this process, as NAME=value strings. */
  public static String[] getProcEnvironment() {
    List<String> env = new ArrayList<String>();
    for (Map.Entry<String, String> e : System.getenv().entrySet())
      env.add(e.getKey() + "=" + e.getValue());
    return env.toArray(new String[env.size()]);
  }

  /**
   * Starts the command and returns without waiting for it. pStdin, if given, is fed to the
   * process's input, which is then closed. Its output goes to pStdout and pOut, its error
   * output to pErr; each given null is read and dropped so that the process never blocks on a
   * full pipe.
   */
  public void execAndReadStreams(final InputStream pStdin, OutputStream pStdout, PrintStream pOut, PrintStream pErr)
    throws IOException {
    mProcess = Runtime.getRuntime().exec(mArgs, mEnv, mDir);
    final Process process = mProcess;
    if (pStdin != null) {
      pump(pStdin, new OutputStream[] {process.getOutputStream()}, true);
    } else {
      process.getOutputStream().close();
    }
    pump(process.getInputStream(), new OutputStream[] {pStdout, pOut}, false);
    pump(process.getErrorStream(), new OutputStream[] {pErr}, false);
  }

  public Process getProcess() {
    return mProcess;
  }

  /** Copies pIn to each non-null stream of pOuts in a daemon thread. */
  private static void pump(final InputStream pIn, final OutputStream[] pOuts, final boolean pClose) {
    Thread t = new Thread("CommandProcessor stream") {
        public void run() {
          byte[] buf = new byte[4096];
          try {
            int n;
            while ((n = pIn.read(buf)) != -1) {
              for (OutputStream o : pOuts) {
                if (o != null) {
                  o.write(buf, 0, n);
                  o.flush();
                }
              }
            }
            if (pClose)
              pOuts[0].close();
          } catch (IOException e) {
            // The process ended or the stream was closed.
          }
        }
      };
    t.setDaemon(true);
    t.start();
  }
}
