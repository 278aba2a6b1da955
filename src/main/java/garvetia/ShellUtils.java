package garvetia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Runs commands as root through su (the su found on PATH). The command is written to su's
 * standard input, so shell syntax in it (redirections, pipes, ';') works as typed. Callers wrap
 * each call in a try block and read no result; a failure to start su is thrown to them.
 */
public final class ShellUtils {

    public static void runCommand(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec("su");
        OutputStreamWriter stdin = new OutputStreamWriter(process.getOutputStream());
        stdin.write(command + "\n");
        stdin.write("exit\n");
        stdin.flush();
        stdin.close();
        process.waitFor();
    }

    /**
     * True when su runs a command as uid 0: "id" must print "uid=0". No su, or one that refuses
     * or prints nothing, gives false.
     */
    public static boolean hasRootAccess() {
        boolean root = false;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("uid=0")) {
                    root = true;
                }
            }
            reader.close();
            process.waitFor();
        } catch (IOException e) {
            root = false;
        } catch (InterruptedException e) {
            root = false;
        }
        return root;
    }
}
