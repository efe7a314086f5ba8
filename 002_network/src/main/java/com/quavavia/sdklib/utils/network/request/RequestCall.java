/*
 * Runs one HTTP exchange over HttpURLConnection for an HttpRequest and its Request descriptor and
 * reports the outcome through a Callback. execute() makes a fresh Call status object, calls
 * onBefore and starts an AsyncTask. Its doInBackground builds the URL, opens the connection, sets
 * timeouts and dispatches by method and type to one of four handlers. A handler returns null on a
 * non-200 status after storing that status in call. On 200 the callback parses the Response while
 * the connection is still open, and onPostExecute then calls onAfter followed by onResponse or
 * onError.
 */
package com.quavavia.sdklib.utils.network.request;

import android.os.AsyncTask;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * http请求封装类，由HttpRequest对象构建，提供基础的HttpUrlConnection实现
 */
public class RequestCall {


    /**
     * Default for the connect, read and write timeouts, in milliseconds: 12 * 1000 = 12000, i.e.
     * 12 seconds. It is later cast to int for HttpURLConnection, so any custom value must fit in an
     * int.
     */
    public static final long DEFAULT_TIME_OUT = 12 * 1000;
    private final String TAG = "RequestCall";
    /**
     * Supplies the url and the params map, while request supplies the method, the type and the
     * file list.
     */
    private HttpRequest mHttpRequest;
    //http请求各个请求阶段超时时间
    private long readTimeOut = DEFAULT_TIME_OUT;
    private long writeTimeOut = DEFAULT_TIME_OUT;
    private long connTimeOut = DEFAULT_TIME_OUT;
    /**
     * call and parseNetworkResponse are instance fields that each execute overwrites and the Task
     * reads, so they describe only the most recent run of this RequestCall.
     */
    private Call call;
    private com.quavavia.sdklib.utils.network.request.Request request;
    /**
     * Written on the worker thread by the callback's parse step and passed to onResponse in
     * onPostExecute.
     */
    private Object parseNetworkResponse;

    public RequestCall(HttpRequest mHttpRequest, com.quavavia.sdklib.utils.network.request.Request request) {
        this.mHttpRequest = mHttpRequest;
        this.request = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * 设置所有超时时间为这个值
     *
     * @param timeOut
     */
    public RequestCall timeOut(long timeOut) {
        this.connTimeOut = timeOut;
        this.readTimeOut = timeOut;
        this.writeTimeOut = timeOut;
        return this;
    }


    /**
     * 执行请求
     * <p>
     * Runs on the calling thread. AsyncTask requires execute() to be called from the main thread,
     * so this does too.
     */
    public void execute(Callback callback) {
        // A null callback is replaced by CALLBACK_DEFAULT, so the task and the result paths always
        // have a callback to call.
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        Callback finalCallback = callback;
        finalCallback.onBefore(request);
        // call must exist before the task starts, because the handlers write the HTTP status into
        // it on the worker thread and onPostExecute reads it.
        this.call = realCall();
        new Task(finalCallback).execute();

    }

    /**
     * 创建本次请求的状态对象
     *
     * @return
     */
    private Call realCall() {
        // Each execute gets a new Call whose HTTP code starts at HTTP_OK. The handlers replace it
        // only on a non-200 status, so a failure with no status, such as an IOException, still
        // logs 200.
        return new Call(1, HttpURLConnection.HTTP_OK);
    }


    /**
     * 在子线程调用网络请求，get,post
     * <p>
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so all Callback
     * result methods reach the caller on the main thread.
     */
    private class Task extends AsyncTask<Void, Long, Response> {

        private final Callback callback;

        public Task(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Response doInBackground(Void... params) {
            HttpURLConnection con = null;
            URL url = null;
            Response response = null;
            try {
                LLLog.e(TAG, "http request call " + request.requestType() + " " + request.httpMethod() + " " + mHttpRequest.url);
                //建立连接
                String httpMehtod = request.httpMethod();
                if (Request.GET.equals(httpMehtod)) {
                    String getParam = getGetRequestParam();
                    url = new URL(new StringBuffer().append(mHttpRequest.url).append(getParam == null ? "" : getParam).toString());

                } else {
                    // POST and any other method use the URL as given, and for POST the params go
                    // into the body.
                    url = new URL(mHttpRequest.url);
                }
                // An https scheme resets the process-wide default SSL socket factory before the
                // connection is opened. It must be replaced before openConnection, because a new
                // HttpsURLConnection takes the default that is current when it is created.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    setSSLAll();
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    con = http;
                } else {
                    con = (HttpURLConnection) url.openConnection();
                }

                //设置超时
                con.setConnectTimeout((int) connTimeOut);
                con.setReadTimeout((int) readTimeOut);
                //请求方法
                con.setRequestMethod(httpMehtod);

                // A method string other than GET or POST matches no case, so response stays null
                // and onPostExecute reports "request fail".
                switch (httpMehtod) {
                    case Request.GET:
                        //get方法
                        if (Request.TYPE_GET_FILE == request.requestType()) {
                            //下载文件，以字节流交给callback
                            response = getFile(con);
                        } else {
                            response = doHttpGet(con);
                        }
                        break;
                    case Request.POST:
                        //post 上传文件或普通post
                        if (Request.TYPE_POST_FILE == request.requestType()) {
                            response = doHttpPostFile(con);
                        } else {
                            response = doHttpPost(con);
                        }
                        break;
                }
                // Every handler sets a body before returning non-null, so body() is never null
                // here.
                if (response != null) {
                    response.setUrl(url.toString());
                    // Parsing happens here, while the connection is still open. For file downloads
                    // the callback reads the byte stream, which the finally block makes unusable
                    // by disconnecting. A parse exception is logged and the call is reported as
                    // failed, through onError.
                    if (response.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            parseNetworkResponse = callback.parseNetworkResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing the response makes onPostExecute take the failure path,
                            // even though the server answered 200.
                            response = null;
                        }
                    }
                }
                LLLog.e(TAG, "http url:" + url.toString());
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                LLLog.e(TAG, "http request exception " + e);
            } finally {
                if (con != null) {
                    // Runs after the return value has been computed, so parsing in the try block
                    // has already finished with the stream.
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            // Runs on the main thread once doInBackground returns.
            LLLog.e("RequestCall->response call http code:" + call.getHttpCode());
            if (response == null) {
                LLLog.e("RequestCall->response class response null");
                // Code 99 is set on call before onError so the callback can read it, while the
                // HTTP status stays separate in httpCode.
                call.setCode(99);
                sendFailResultCallback(call, new RuntimeException("request fail"), callback);
                return;
            }
            LLLog.e("RequestCall->response class:" + response.toString());
            if (response.body().getResponseCode() == HttpURLConnection.HTTP_OK) {
                // onAfter always comes before the result callback.
                callback.onAfter();
                // The parsed value can be null, for example from a FileCallback that has no target
                // file.
                callback.onResponse(parseNetworkResponse);
            } else {
                call.setCode(99);
                sendFailResultCallback(call, new RuntimeException("request server response code error"), callback);
            }
        }
    }

    /**
     * Initialises TLS with the default key managers, trust managers and random source. It is then
     * installed as the default factory for all later HttpsURLConnections in the process. Errors
     * here are only logged, and the previous default then stays in place.
     */
    private void setSSLAll() {
        try {
            //使用系统默认的证书校验和主机名校验
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the params as an application/x-www-form-urlencoded body. It returns a Response with
     * the status, the request and response headers, the sent body and the decoded text, or null on
     * a non-200 status.
     */
    private Response doHttpPost(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        //维持长连接
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Request headers are read before getOutputStream connects, because HttpURLConnection no
        // longer allows reading request properties once it is connected.
        String requestHeader = getRequestHeader(connection);


        OutputStream outputStream = connection.getOutputStream();

        //http请求中添加其他参数
        String postRequestParam = getPostRequestParam();
        // With a null params map the POST goes out with an empty body.
        if (postRequestParam != null) {
            outputStream.write(postRequestParam.getBytes("UTF-8"));
            outputStream.flush();
        }
        outputStream.close();
        // getResponseCode completes the exchange, so the body has to be written and closed first.
        // It sends the request and blocks until the status line is read.
        int responseCode = connection.getResponseCode();
        //把设置返回状态值返回
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);
        // On a non-200 status the body is not read. The status is kept in call and null is
        // returned, so the result is reported through onError.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(responseCode);
            return null;
        }
        //下面对获取到的输入流进行读取
        byte[] bytes = getBytesByInputStream(connection.getInputStream());
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        response.setRequestBody(postRequestParam);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(bytes));

        return response;
    }

    /**
     * 以multipart/form-data方式上传文件
     *
     * @param connection
     * @return
     * @throws IOException
     */
    private Response doHttpPostFile(HttpURLConnection connection) throws IOException {
        // 定义数据分隔线
        String end = "\r\n";
        String twoHyphens = "--";
        // Each part starts with "--*****" on its own line, and the body ends with "--*****--".
        String boundary = "*****";
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        //维持长连接
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        // 发送请求头信息
        String requestHeader = getRequestHeader(connection);
        OutputStream outputStream = connection.getOutputStream();
        DataOutputStream ds =
                new DataOutputStream(outputStream);
        // Null when the request is not a PostRequest, in which case only the parameter parts are
        // written.
        List<PostHttpBuilder.FileInput> files = request.files();
        if (files != null) {
            int fileSize = files.size();
            for (int i = 0; i < fileSize; i++) {
                PostHttpBuilder.FileInput fileInput = files.get(i);
                //获取文件名字(路径)
                String fileUploadPath = fileInput.file.getAbsolutePath();
                String fileName = fileInput.filename;
        /*输出文件参数*/
                ds.writeBytes(twoHyphens + boundary + end);
                // Parts are named by position, so two files are sent as file0 and file1, each with
                // its caller-supplied filename.
                String fileStr = "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + fileName + "\"" + end;
                ds.writeBytes(fileStr);
                LLLog.e(TAG, "http request file " + fileStr);
                // A blank line ends the part headers; no per-part Content-Type is written.
                ds.writeBytes(end);
                //开始上传文件，按1024字节分块写出，文件不会整个读入内存
                FileInputStream fis = new FileInputStream(fileUploadPath);
                byte[] buffer = new byte[1024];
                int count = -1;
                try {
                    while ((count = fis.read(buffer)) != -1) {
                        ds.write(buffer, 0, count);
                    }
                } finally {
                    fis.close();
                }
                // The CRLF after the file bytes ends the part before the next boundary.
                ds.writeBytes(end);
            }
        }

        //http请求中添加其他参数，每个参数一个表单部分
        String postRequestParam = getPostRequestParam();
        // The encoded string serves here only as a null check. The part values come from the
        // params map again and are written as raw UTF-8, not URL-encoded.
        if (postRequestParam != null) {
            for (Map.Entry<String, String> param : mHttpRequest.params.entrySet()) {
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + end + end);
                ds.write((param.getValue() == null ? "" : param.getValue()).getBytes("UTF-8"));
                ds.writeBytes(end);
            }
        }
        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
        ds.flush();
        outputStream.close();
        ds.close();
        int responseCode = connection.getResponseCode();
        //把设置返回状态值返回
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);
        if (responseCode != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(responseCode);
            return null;
        }

        byte[] bytes = getBytesByInputStream(connection.getInputStream());
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        // The recorded request body is the URL-encoded param string, not the multipart body that
        // was actually sent.
        response.setRequestBody(postRequestParam);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(bytes));

        return response;
    }

    private Response doHttpGet(HttpURLConnection connection) throws IOException {
        // This starting value is always replaced by the real status a few lines below.
        int responseCode = HttpURLConnection.HTTP_OK;
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        //维持长连接
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Captured before getResponseCode connects, for the same reason as in doHttpPost.
        String requestHeader = getRequestHeader(connection);
        //get方法的http请求参数是拼接在url后面的，不用写到OutputStream里

        responseCode = connection.getResponseCode();
        //把设置返回状态值返回
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);
        if (responseCode != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(responseCode);
            return null;
        }

        byte[] bytes = getBytesByInputStream(connection.getInputStream());
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(bytes));
        return response;
    }

    /**
     * get方法下载文件
     *
     * @param connection
     */
    private Response getFile(HttpURLConnection connection) throws IOException {

        // Unlike the other handlers, this one sets no request headers and does not read the body.
        // The open stream and its declared length go to the callback.
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();

        String requestHeader = getRequestHeader(connection);

        int responseCode = connection.getResponseCode();
        //把设置返回状态值返回
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);
        if (responseCode != HttpURLConnection.HTTP_OK) {
            call.setHttpCode(responseCode);
            return null;
        }

        //把文件流拿出来，在callback中自行处理
        response.setContentLength(connection.getContentLength());
        // The stream is left open for the callback, and the disconnect in doInBackground's finally
        // block follows only after parsing.
        response.setByteStream(connection.getInputStream());

        String responseHeader = getResponseHeader(connection);
        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        return response;
    }

    private void doGetImage(HttpURLConnection connetion) {
    }

    /**
     * 网络回调失败结果
     *
     * @param call
     * @param e
     * @param callback
     */
    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback) {
        // The callback is never null when reached from onPostExecute, because execute substitutes
        // a default.
        if (callback == null) return;
        // onAfter comes before onError, the same order as onAfter before onResponse on success.
        callback.onAfter();
        callback.onError(call, e);
    }

    /**
     * post方法中的附加参数
     *
     * @return
     */
    private String getPostRequestParam() {
        // Builds key=value pairs joined by "&". Values are URL-encoded as UTF-8, null values
        // become "", and keys are not encoded. For example, {a:"x y", b:null} gives "a=x+y&b=".
        // The count == size test leaves out the trailing "&". A null map gives null and an empty
        // map gives "".
        Map<String, String> params = mHttpRequest.params;
        if (params != null) {
            StringBuffer stringBuffer = new StringBuffer();
            int count = 0;
            int size = params.size();
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                String value = stringStringEntry.getValue();
                String key = stringStringEntry.getKey();
                count++;
                try {
                    stringBuffer.append(key).append("=").append(URLEncoder.encode((value == null ? "" : value), "UTF-8")).append(count == size ? "" : "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return stringBuffer.toString();
        }
        return null;
    }

    /**
     * get方法中的附加参数
     *
     * @return
     */
    private String getGetRequestParam() {
        // Reuses the form encoding with a leading "?". An empty params map therefore yields just
        // "?".
        String postRequestParam = getPostRequestParam();
        if (postRequestParam != null) {
            return new StringBuffer().append("?").append(postRequestParam).toString();
        }
        return null;
    }

    /**
     * 请求头
     *
     * @param connection
     * @return
     */
    private String getRequestHeader(HttpURLConnection connection) {
        //拿出connect的请求头
        Map<String, List<String>> requestProperties = connection.getRequestProperties();
        // Writes one line per header name, and getRequestProperty gives a single value for each
        // name.
        Iterator<String> it = requestProperties.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next();
            String requestProperty = connection.getRequestProperty(key);
            //请求头记录<key>:<value>\n
            stringBuilder.append(key).append(":").append(requestProperty).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * 返回头
     *
     * @param connection
     * @return
     */
    private String getResponseHeader(HttpURLConnection connection) {
        // Walks header positions 0 to size-1, with the count taken from the size of the
        // header-field map.
        int size = connection.getHeaderFields().size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);

            stringBuilder.append(key).append(":").append(value).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * 二进制转string
     *
     * @param bytes
     * @return
     */
    private String getStringByBytes(byte[] bytes) {
        // Decodes the bytes as UTF-8 text.
        String result = "";
        // A null byte array, which comes from a read failure, yields an empty string, so the
        // response body is never null.
        if (bytes == null) {
            return result;
        }
        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks until read returns 0 or less. It closes
     * both streams, and that includes the connection's input stream. On an IOException it returns
     * null, which getStringByBytes turns into "".
     */
    private byte[] getBytesByInputStream(InputStream inputStream) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        byte[] bytes = null;
        try {
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }

            bos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bytes;
    }

    /**
     * Exposes the HttpRequest that supplies this call's URL and params.
     */
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }
}
