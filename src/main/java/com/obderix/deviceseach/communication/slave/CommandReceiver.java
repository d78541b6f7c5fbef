/*
 * Runs a TCP server on the command port that reads text commands ending in a carriage return and
 * writes a reply to each. open starts an accept loop on the shared pool, and each accepted socket
 * is parsed on another pool thread. close clears the flag, closes the server socket and shuts the
 * pool down. All this state is static, so a later open rebuilds the pool with the old settings.
 */
package com.obderix.deviceseach.communication.slave;

import android.util.Log;

import com.obderix.deviceseach.RemoteConst;
import com.obderix.deviceseach.communication.CommunicationKey;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommandReceiver {
    private static volatile boolean isOpen;
    private static CommandListener listener;
    private static volatile ServerSocket serverSocket;

    /**
     * SynchronousQueue stores no tasks, so a task runs only if a thread can take it. With at most
     * 8 threads, one held by the accept loop, at most 7 connections are parsed at once.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(7, 8, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ReceiveCommandThreadFactory(),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    throw new RejectedExecutionException();
                }
            });

    public static void open(CommandListener commandListener) {
        listener = commandListener;
        isOpen = true;
        // A pool stopped by close rejects new tasks, so it is replaced by one that copies its
        // sizes, keep-alive, factory and rejection handler.
        if (threadPool.isShutdown()) {
            threadPool = new ThreadPoolExecutor(threadPool.getCorePoolSize(), threadPool.getMaximumPoolSize(),
                    threadPool.getKeepAliveTime(TimeUnit.SECONDS), TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), threadPool.getThreadFactory(),
                    threadPool.getRejectedExecutionHandler());
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerSocket socketServer = new ServerSocket(RemoteConst.COMMAND_RECEIVE_PORT);
                    serverSocket = socketServer;
                    final ServerSocket finalSocketServer
                            = socketServer;
                    try {
                        while (isOpen) {
                            Socket socket = finalSocketServer.accept();
                            try {
                                // Rejection means every parse thread is busy, so the connection is
                                // closed at once instead of waiting.
                                threadPool.execute(new CommandParseRunnable(socket));
                            } catch (RejectedExecutionException e) {
                                socket.close();
                            }
                        }
                    } finally {
                        socketServer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void close() {
        isOpen = false;
        // Closing the socket makes a blocked accept throw, which ends the accept loop; the flag
        // alone is checked only between connections.
        ServerSocket s = serverSocket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // shutdown lets running parse tasks finish but refuses new ones until open builds a fresh
        // pool.
        threadPool.shutdown();
    }

    public static interface CommandListener {
        /**
         * Receives the command text without its carriage return; the returned reply is written
         * with getBytes, so it must not be null.
         */
        public String onReceive(String did);
    }

    public static class CommandParseRunnable implements Runnable {
        Socket socket;

        public CommandParseRunnable(Socket s) {
            this.socket = s;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream outputStream = socket.getOutputStream();
                // i is the write position in temp and is reset after each complete command. 8192
                // bytes with no carriage return end the connection.
                int i = 0;
                int maxLen = 1024 * 8;
                byte[] temp = new byte[maxLen];
                while (true) {
                    int b = in.read();
                    // end of stream
                    if (b == -1) {
                        break;
                    }
                    temp[i] = (byte) b;
                    if ((char) temp[i] == CommunicationKey.EOF.charAt(0)) {
                        // Decoded with the platform charset only when a carriage return arrives;
                        // for example D,I,D,1,\r gives i = 4 and the command DID1.
                        String command = new String(temp, 0, i + 1, Charset.defaultCharset());
                        command = command.replace(CommunicationKey.EOF, "");
                        if (listener != null) {
                            Log.i("Receiver1", "command=" + command);
                            // Only commands starting with DID reach the listener; others get a
                            // fixed text reply, and the connection stays open for the next
                            // command.
                            if (command.startsWith("DID")) {
                                outputStream.write(listener.onReceive(command).getBytes());
                            } else {
                                outputStream.write("unknow message".getBytes());
                            }
                        } else {
                            // Without a listener, DID commands get a built-in ok reply ending in a
                            // carriage return.
                            Log.i("Receiver2", "command=" + command);
                            if (command.startsWith("DID")) {
                                outputStream.write("ok DID:abcdefg\r".getBytes());
                            } else {
                                outputStream.write("unknow message2".getBytes());
                            }
                        }
                        i = 0;
                    } else {
                        i++;
                        if (i >= maxLen) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each connection is closed here after end of stream, an overlong command, or any
                // read or write error.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
