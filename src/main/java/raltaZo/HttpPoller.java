/*
 * Fetches one HTTP response on a background thread and hands it to the owner. The constructor
 * calls start2, which starts a thread only when the static running flag is clear; run calls fetch
 * while the flag stays set. fetch sends a GET with the key and the owner's Device property, reads
 * the body into a string, passes it to onResponse and clears the flag, so one success ends the
 * loop; any exception calls onConnectionError and stops.
 */
package raltaZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.midlet.MIDlet;

class HttpPoller implements Runnable {
	private String baseUrl = "http://service.example/u2.aspx?KEY=U&ID=";
	private HttpConnection connection;
	private InputStream input;
	private String response = "";
	/**
	 * Static, so while one poller runs, start2 on any other instance starts nothing.
	 */
	private static boolean running;
	private lock_gprs owner;
	private String requestKey;

	public HttpPoller(lock_gprs owner, String key) {
		this.owner = owner;
		this.requestKey = key;
		start2();
	}

	private void fetch() throws Exception {
		try {
			connection = (HttpConnection) Connector.open(baseUrl + requestKey + "&DEVICE=" + ((MIDlet) owner).getAppProperty("Device"));
			connection.setRequestMethod("GET");
			input = ((InputConnection)connection).openInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while(true) {
				int ch = input.read();
				if(ch == -1) break;
				buf.write(ch);
			}
			response = new String(buf.toByteArray());
			buf.close();
			deliverResponse();
			System.out.println("msg: " + response);
		} catch(IOException e) {
			System.out.println(e.toString());
			throw new Exception(e.toString());
		} finally {
			// Runs on success and failure alike; a close failure is rethrown and reaches the catch
			// in run.
			try {
				if(input != null) input.close();
				if(connection != null) ((Connection)connection).close();
			} catch(IOException e) {
				throw new Exception(e.toString());
			}
		}
	}

	private void deliverResponse() {
		owner.onResponse(response);
		stop();
	}

	public void start2() {
		if(!running) {
			running = true;
			new Thread(this).start();
		}
	}

	public static void stop() {
		if(running)
			running = false;
	}

	public void run() {
		while(running) {
			try {
				fetch();
			} catch(Exception _e) {
				owner.onConnectionError();
				stop();
			}
		}
	}
}
