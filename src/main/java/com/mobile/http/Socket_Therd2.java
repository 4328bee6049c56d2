/*
 * Runs one request and reply exchange over a TCP socket on a background thread and reports the
 * outcome through an Android Handler. run first calls conn, which connects, wraps the socket
 * streams in GB2312 readers and writers and sends the request text. run then reads until one reply
 * line arrives or a failure or timeout ends the loop, and closes the socket itself afterwards. A
 * reply is posted with what 0 and the line as obj, while every failure path posts what 2.
 */
package com.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * @ClassName: Socket_Therd2
 * @Description: socket线程，发送一条数据并等待服务端返回
 */
public class Socket_Therd2 extends Thread {
    private Handler inHandler;
    private String TAG = "socket thread";
    /**
     * Used both as the connect timeout and as the read timeout in milliseconds, so a blocked
     * readLine gives up with an exception after 10 s.
     */
    private int timeout = 10000;
    public Socket client = null;
    private String ip = "192.168.1.1";
    private int port = 8800;
    /**
     * Loop flag for run, checked before each read and cleared on the first reply or on any
     * failure; being public, other code can also clear it.
     */
    public boolean isRun = true;
    private SharedPreferences sp;
    private PrintWriter out;
    private BufferedReader in;
    private Context ctx;
    private String request;
    private String TAG1 = "===Send===";

    /**
     * Results are delivered on the thread of the handler's looper; request is written exactly as
     * given, and no line terminator is added.
     */
    public Socket_Therd2(Handler inHandler, Activity context, String request) {
        this.inHandler = inHandler;
        ctx = context;
        this.request = request;
        LogUtil.i(TAG, "创建线程socket");
    }

    // 创建连接方法
    public void conn() {
        try {
            Log.i(TAG, "连接中……");
            client = new Socket();
            SocketAddress socAddress = new InetSocketAddress(ip, port);
            // Throws if no connection is made within timeout; the catch below then reports what 2
            // and closes.
            client.connect(socAddress, timeout);
            Log.i(TAG, "ip===" + ip + "       pore==" + port);
            client.setSoTimeout(timeout);
            client.setSendBufferSize(1000);
            client.setTcpNoDelay(true);
            // With linger on, close blocks for up to 10 s while unsent data is flushed.
            client.setSoLinger(true, 10);
            client.setKeepAlive(true);
            LogUtil.i(TAG, "连接成功");
            // 还可以发送其信息给服务器：Android--->server：
            out = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "gb2312")), true);
            // 读取服务器端向客户端的输入流
            in = new BufferedReader(new InputStreamReader(client.getInputStream(), "gb2312"));

            // 发送准备接收服务端数据
            out.write(request);
            LogUtil.i(TAG, "发送的数据==" + request);
            // PrintWriter autoflush only fires on println, printf and format, so the plain write
            // above needs this explicit flush to leave the buffers.
            out.flush();
            Log.i(TAG, "发送成功");

            // run does not read this field; it declares its own local lasttime, so the 5 s wait
            // there counts from when conn returns.
            lasttime = System.currentTimeMillis();
            LogUtil.i(TAG, "发送的时间===" + lasttime);

        } catch (Exception e) {
            // obj carries the request that failed to go out; with isRun now false, the read loop
            // in run is skipped and run goes straight to close.
            Message msg = inHandler.obtainMessage();
            msg.obj = request;
            msg.what = 2;
            inHandler.sendMessage(msg);
            LogUtil.i(TAG, "发送数据的时候，连接服务器错误Exception");

            isRun = false;
            close();
            e.printStackTrace();
        }
    }

    long lasttime;

    @Override
    public void run() {
        // conn must finish first because it creates in; if it failed, isRun is already false.
        conn();
        // 从服务端接收数据是一个死循环
        LogUtil.i(TAG, "1.接收数据开始");
        StringBuffer htmlBuffer = new StringBuffer();
        long lasttime = System.currentTimeMillis();

        while (isRun) {
            try {
                if (client != null && isRun) {
                    LogUtil.i(TAG, "2.检测数据");

                    // Blocks for up to timeout and then throws SocketTimeoutException, handled by
                    // the catch below; it returns null once the peer has closed the stream.
                    String str = in.readLine();
                    if (str != null) {
                        Message msg = inHandler.obtainMessage();
                        msg.obj = str;
                        inHandler.sendMessage(msg);
                        LogUtil.i(TAG1, "5.send to handler");
                        isRun = false;
                    }

                    // 等待5秒
                    if (str == null) {
                        // After end of stream, readLine keeps returning null and the loop retries
                        // until more than 5000 ms have passed since the local lasttime; for
                        // example, with a start at t=0, a null at t=5001 ms posts the timeout.
                        if (System.currentTimeMillis() - lasttime > 5000) {
                            isRun = false;
                            LogUtil.i(TAG, "149数据连接超时");
                            Message msg = inHandler.obtainMessage();
                            msg.obj = null;
                            msg.what = 2;
                            inHandler.sendMessage(msg);
                        }
                    }

                } else {
                    LogUtil.i(TAG, "161数据连接超时");
                    isRun = false;
                    Message msg = inHandler.obtainMessage();
                    msg.obj = null;
                    msg.what = 2;
                    inHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any read error, including the 10 s read timeout, ends the loop with what 2 and a
                // null obj.
                LogUtil.i(TAG, "173数据连接超时");
                isRun = false;
                Message msg = inHandler.obtainMessage();
                msg.obj = null;
                msg.what = 2;
                inHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
        close();
    }

    // 关闭连接
    public void close() {
        // Closes the reader, then the writer, then the socket; an exception at any step skips the
        // remaining closes and is only logged.
        try {
            if (client != null) {
                LogUtil.i(TAG, "close in");
                if (in != null) {
                    in.close();
                }
                LogUtil.i(TAG, "close out");
                if (out != null) {
                    out.close();
                }
                LogUtil.i(TAG, "close client");
                client.close();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "close err");
            e.printStackTrace();
        }
    }

}
