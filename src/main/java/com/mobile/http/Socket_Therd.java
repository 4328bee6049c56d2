/*
 * Performs one TCP request to a caller-given host and port on its own thread and returns at most
 * one reply line. conn() connects with a 10-second timeout, writes the request in GB2312 and
 * reports to outHandler with what 1 sent, 2 unknown host, 3 I/O error or 4 other error. run() then
 * waits for a line and sends it to inHandler. A read failure, a missing socket or 5 seconds of
 * end-of-stream send obj null instead. Messages to inHandler leave what at 0, so receivers tell
 * the cases apart by obj.
 */
package com.mobile.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class Socket_Therd extends Thread {
    private String TAG = "socket thread";
    SharedPreferences sp;
    private String ip;// 服务地址
    private int port;// 端口号
    /**
     * Used both as the connect timeout and as the per-read timeout.
     */
    private int timeout = 10000;// 10秒连接及读取超时
    public Socket client = null; // 声明客户端套接字
    public boolean isRun = true;
    long lasttime;

    /*****************************************************************************/
    PrintWriter out; // 输出流.
    BufferedReader in; // 输入流.
    Handler inHandler;
    Handler outHandler;
    Context ctx;
    private String request;

    /*
     * 数据发送总和线程，传递的参数：socket地址，端口号，handler用来通知ui，发送的数据，
     */

    public Socket_Therd(Handler inHandler, Handler outHandler, Context context,
                        String request, String ip, int port) {
        this.ip = ip;
        this.port = port;
        this.inHandler = inHandler;
        this.outHandler = outHandler;
        ctx = context;
        this.request = request;
        LogUtil.i(TAG, "创建线程socket");
    }

    public void conn() {
        // 连接方法，用于连接服务器，配置服务器，
        try {
            Log.i(TAG, "连接中……");
            client = new Socket();
            SocketAddress socAddress = new InetSocketAddress(ip, port);
            // A connect that exceeds timeout throws SocketTimeoutException, an IOException, so it
            // is reported as what 3.
            client.connect(socAddress, timeout);
            Log.i(TAG, "ip===" + ip + "       pore==" + port);
            client.setSoTimeout(timeout); // 设置读取超时
            client.setSendBufferSize(1000); // 设置数据缓冲区默认大小.
            client.setTcpNoDelay(true); // 关闭Nagle算法, 数据立即发送
            client.setSoLinger(true, 10); // 延迟关闭.
            client.setKeepAlive(true); // 长连接
            LogUtil.i(TAG, "连接成功");
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    client.getOutputStream(), "gb2312")), true);
            in = new BufferedReader(new InputStreamReader(
                    client.getInputStream(), "gb2312"));
            out.write(request);
            LogUtil.i(TAG, "发送的数据==" + request);
            // write() does not trigger autoflush and appends no newline, so flush() is required
            // and request must include any terminator the server expects.
            out.flush();
            Log.i(TAG, "发送成功");
            Message msg = outHandler.obtainMessage();
            msg.obj = request;
            msg.what = 1;
            outHandler.sendMessage(msg);
            // Only logged here; run() declares its own local of the same name.
            lasttime = System.currentTimeMillis();
            LogUtil.i(TAG, "发送的时间===" + lasttime);
        } catch (UnknownHostException e) {
            LogUtil.i(TAG, "发送数据的时候，连接错误UnknownHostException 重新获取");
            e.printStackTrace();
            Message msg = outHandler.obtainMessage();
            msg.obj = request;
            msg.what = 2;
            outHandler.sendMessage(msg);
        } catch (IOException e) {
            LogUtil.i(TAG, "发送数据的时候，连接服务器io错误");
            Message msg = outHandler.obtainMessage();
            msg.obj = request;
            msg.what = 3;
            outHandler.sendMessage(msg);
            e.printStackTrace();
        } catch (Exception e) {
            Message msg = outHandler.obtainMessage();
            msg.obj = request;
            msg.what = 4;
            outHandler.sendMessage(msg);
            LogUtil.i(TAG, "发送数据的时候，连接服务器错误Exception");
            e.printStackTrace();
        }
    }

    String line = "";
    private String TAG1 = "===Send===";

    @Override
    public void run() {
        // socket线程开始运行
        conn();

        LogUtil.i(TAG, "1.接收数据开始");
        // This local starts the 5-second window after conn() returns, not at send time.
        long lasttime = System.currentTimeMillis();
        while (isRun) {
            try {
                if (client != null && isRun) {

                    LogUtil.i(TAG, "2.检测数据");
                    String line;
                    // readLine blocks up to 10 s and throws on timeout, which the catch turns into
                    // obj null; it returns null only once the server has closed the stream.
                    if ((line = in.readLine()) != null) { // 收到一行数据后转发给handler并结束接收
                        Message msg = inHandler.obtainMessage();

                        msg.obj = line;
                        inHandler.sendMessage(msg);
                        LogUtil.i(TAG1, "5.send to handler");

                        // Only the first line is delivered; any later data is never read.
                        isRun = false;
                    }
                    if (line == null) {
                        // After end of stream readLine keeps returning null at once, so the loop
                        // repeats until 5000 ms have passed, e.g. a close after 2 s yields the
                        // null message about 3 s later.
                        if (System.currentTimeMillis() - lasttime > 5000) {
                            isRun = false;
                            LogUtil.i(TAG, "数据连接超时");
                            // 数据超时
                            Message msg = inHandler.obtainMessage();
                            msg.obj = null;
                            inHandler.sendMessage(msg);
                        }
                    }
                } else {
                    // Reached when conn() failed before the socket existed.
                    LogUtil.i(TAG, "数据连接超时");
                    isRun = false;
                    // 数据超时
                    Message msg = inHandler.obtainMessage();
                    msg.obj = null;
                    inHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "数据连接超时");
                isRun = false;
                // 数据超时
                Message msg = inHandler.obtainMessage();
                msg.obj = null;
                inHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
        // Runs on every exit from the loop, including after a failed connect; errors while closing
        // are only logged.
        close();
    }

    public void close() {
        try {
            if (client != null) {
                LogUtil.i(TAG, "close in");
                in.close();
                LogUtil.i(TAG, "close out");
                out.close();
                LogUtil.i(TAG, "close client");
                client.close();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "close err");
            e.printStackTrace();
        }
    }

}
