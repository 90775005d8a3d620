/*
 * Stand-in for the message push server that the app's InstantMessage (com.zalrorix.rdbase.message) talks to.
 * JDK only, TCP. A packet: head lines "K:value\r\n" (V version, C command, U uid, Q client seq, E error),
 * a blank line, the body, then "\r\n.\r\n".
 *   login:   V:1 C:LOGIN U:<uid> Q:<n> | <password>  ->  V:1 C:LOGIN U:<uid> E:0 | yes   (E:1 | no for an empty uid)
 *   message: V:1 C:MSG U:<target uid> | <content>###<datetime>  ->  the same packet to every connection logged in
 *            as <uid>; the sender gets C:MSG E:0 | ok, or E:1 | offline when nobody is logged in as <uid>.
 * Start:  java -Dfile.encoding=UTF-8 stubs/MessageServer.java [port]             (default 18090)
 * Send:   java -Dfile.encoding=UTF-8 stubs/MessageServer.java send <uid> <text>  (pushes "<text>###<now yyyy-MM-dd HH:mm>" to
 *         127.0.0.1:18090 and prints the answer)
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageServer {
	// connection -> the uid logged in on it
	static final Map<Socket, String> users = new HashMap<>();

	public static void main(String[] args) throws Exception {
		if (args.length > 2 && args[0].equals("send")) {
			Socket s = new Socket("127.0.0.1", 18090);
			String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length)) + "###" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			write(s, "V:1\r\nC:MSG\r\nU:" + args[1] + "\r\n\r\n" + text + "\r\n.\r\n");
			System.out.print(read(reader(s)));
			s.close();
			return;
		}
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("MessageServer on port " + server.getLocalPort());
		while (true) {
			Socket s = server.accept();
			new Thread(() -> serve(s)).start();
		}
	}

	static void serve(Socket s) {
		try {
			BufferedReader in = reader(s);
			String packet;
			while ((packet = read(in)) != null) {
				Map<String, String> head = new HashMap<>();
				for (String line : packet.split("\r\n\r\n", 2)[0].split("\r\n")) {
					int i = line.indexOf(':');
					if (i > 0) head.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
				String uid = head.getOrDefault("U", "");
				if ("LOGIN".equals(head.get("C"))) {
					boolean ok = !uid.isEmpty();
					if (ok) synchronized (users) { users.put(s, uid); }
					write(s, "V:1\r\nC:LOGIN\r\nU:" + uid + "\r\nE:" + (ok ? "0\r\n\r\nyes" : "1\r\n\r\nno") + "\r\n.\r\n");
				} else if ("MSG".equals(head.get("C"))) {
					int n = 0;
					synchronized (users) {
						for (Map.Entry<Socket, String> e : users.entrySet())
							if (e.getValue().equals(uid) && write(e.getKey(), packet)) n++;
					}
					write(s, "V:1\r\nC:MSG\r\nU:" + uid + "\r\nE:" + (n > 0 ? "0\r\n\r\nok" : "1\r\n\r\noffline") + "\r\n.\r\n");
				}
			}
		} catch (IOException e) {
		} finally {
			synchronized (users) { users.remove(s); }
			try { s.close(); } catch (IOException e) { }
		}
	}

	static BufferedReader reader(Socket s) throws IOException {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
	}

	// one packet, up to its "." line; null at the end of the stream
	static String read(BufferedReader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line; (line = in.readLine()) != null; ) {
			sb.append(line).append("\r\n");
			if (line.equals(".")) return sb.toString();
		}
		return null;
	}

	static boolean write(Socket s, String text) {
		synchronized (s) {
			try {
				s.getOutputStream().write(text.getBytes("UTF-8"));
				s.getOutputStream().flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}
}
