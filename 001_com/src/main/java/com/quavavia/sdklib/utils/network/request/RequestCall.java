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
 * http请求构建类，由HttpRequest对象构建，提供基础的HttpUrlConnection实现
 */
public class RequestCall {

    private final String TAG = "RequestCall";
    /**
     * 12 * 1000 = 12000 ms, so 12 seconds. It is later cast to int for HttpURLConnection, so any
     * custom value must fit in an int.
     */
    public static final long DEFAULT_TIME_OUT = 12 * 1000;

    private HttpRequest mHttpRequest;
    private Request request;

    private long readTimeOut = DEFAULT_TIME_OUT;
    private long writeTimeOut = DEFAULT_TIME_OUT;
    private long connTimeOut = DEFAULT_TIME_OUT;

    private Call call;
    private Object parseNetworkResponse;

    public RequestCall(HttpRequest httpRequest, Request request) {
        this.mHttpRequest = httpRequest;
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

    public RequestCall timeOut(long timeOut) {
        this.connTimeOut = timeOut;
        this.readTimeOut = timeOut;
        this.writeTimeOut = timeOut;
        return this;
    }

    /**
     * Runs on the calling thread. AsyncTask requires execute() to be called from the main thread,
     * so this does too. A null callback is replaced by Callback.CALLBACK_DEFAULT, so every later
     * callback call can assume a non-null callback.
     */
    public void execute(Callback callback) {

        callback = callback == null ? Callback.CALLBACK_DEFAULT : callback;

        callback.onBefore(request);

        // A fresh Call is created before the task starts, so the status codes recorded by the
        // helpers and read in onPostExecute belong to this request only.
        call = realCall();

        new Task(callback).execute();
    }

    private Call realCall() {
        Call call = new Call(1, 200);
        return call;
    }

    /**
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
            HttpURLConnection connection = null;
            Response response = null;
            try {
                LLLog.e(TAG, "http request call " + request.requestType() + " " + request.httpMethod() + " " + mHttpRequest.url);
                String method = request.httpMethod();

                URL url;
                if ("GET".equals(method)) {
                    String getParam = getGetRequestParam();
                    url = new URL(new StringBuffer().append(mHttpRequest.url).append(getParam == null ? "" : getParam).toString());
                } else {
                    url = new URL(mHttpRequest.url);
                }

                // The default SSL socket factory must be replaced before openConnection, because a
                // new HttpsURLConnection takes the default that is current when it is created.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    setSSLAll();
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                connection.setConnectTimeout((int) connTimeOut);
                connection.setReadTimeout((int) readTimeOut);
                connection.setRequestMethod(method);

                // Any method other than GET or POST leaves response null, which onPostExecute
                // reports as failure code 99.
                switch (method) {
                    case "GET":
                        // request type 4: download as byte stream
                        if (4 == request.requestType()) {
                            response = getFile(connection);
                            break;
                        }
                        response = doHttpGet(connection);
                        break;
                    case "POST":
                        // request type 3: multipart file upload
                        if (3 == request.requestType()) {
                            response = doHttpPostFile(connection);
                            break;
                        }
                        response = doHttpPost(connection);
                        break;
                    default:
                        break;
                }


                // Every helper sets a body before returning non-null, so body() is never null
                // here. Parsing runs here on the worker thread and only for status 200. A parse
                // exception is printed and swallowed, and onResponse then receives the field's
                // earlier value.
                if (response != null) {
                    response.setUrl(url.toString());

                    if (response.body().getResponseCode() == 200) {
                        try {
                            parseNetworkResponse = callback.parseNetworkResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                LLLog.e(TAG, "http url:" + url.toString());
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                LLLog.e(TAG, "http request exception " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response response) {
            LLLog.e("RequestCall->response call http code:" + call.getHttpCode());
            // null covers I/O failure, any non-200 status (the helpers return null after recording
            // it in call), and unsupported methods.
            if (response == null) {
                LLLog.e("RequestCall->response class response null");
                call.setCode(99);
                sendFailResultCallback(call, new RuntimeException("request fail"), callback);
            } else {
                LLLog.e("RequestCall->response class:" + response.toString());
                if (response.body().getResponseCode() == 200) {
                    // onAfter always comes before the result callback. sendFailResultCallback
                    // keeps the same order.
                    callback.onAfter();
                    callback.onResponse(parseNetworkResponse);
                } else {
                    call.setCode(99);
                    sendFailResultCallback(call, new RuntimeException("request server response code error"), callback);
                }
            }
        }
    }

    /**
     * init(null, null, null) uses the platform's default key managers, trust managers and
     * randomness. The factory becomes the process-wide default for every later HttpsURLConnection,
     * not just this one. If setup fails, the previous default stays in place.
     */
    private void setSSLAll() {
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);

            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private Response doHttpPost(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // The request headers are read before getOutputStream. URLConnection does not allow
        // reading request properties once the connection is made.
        String requestHeader = getRequestHeader(connection);

        OutputStream outStream = connection.getOutputStream();
        String params = getPostRequestParam();
        if (params != null) {
            outStream.write(params.getBytes("UTF-8"));
            outStream.flush();
        }

        outStream.close();

        // This sends the request and blocks until the status line is read.
        int responseCode = connection.getResponseCode();
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);

        // On a non-200 status the body is never read. Only the status is kept, in call.
        if (responseCode != 200) {
            call.setHttpCode(responseCode);
            return null;
        }

        InputStream inputstream = connection.getInputStream();
        byte[] byteByInputStream = getBytesByInputStream(inputstream);
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        response.setRequestBody(params);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(byteByInputStream));
        return response;
    }

    private Response doHttpPostFile(HttpURLConnection connection) throws IOException {
        // Each file part is written as "--*****\r\n", a Content-Disposition line, a blank line,
        // the file bytes, then "\r\n". For the first file, named a.png, the field is name="file0";
        // filename="a.png", and the index grows per file.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        String requestHeader = getRequestHeader(connection);
        OutputStream outStream = connection.getOutputStream();

        DataOutputStream ds = new DataOutputStream(outStream);

        List<PostHttpBuilder.FileInput> fileList = request.files();
        if (fileList != null) {
            int len = fileList.size();
            for (int i = 0; i < len; i++) {
                PostHttpBuilder.FileInput input = fileList.get(i);
                String filePath = input.file.getAbsolutePath();
                String fileName = input.filename;
                ds.writeBytes(twoHyphens + boundary + end);
                String disposition = "Content-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + fileName + "\"" + end;
                ds.writeBytes(disposition);
                LLLog.e(TAG, "http request file " + disposition);
                ds.writeBytes(end);

                FileInputStream fStream = new FileInputStream(filePath);
                // The file is streamed in 1024-byte chunks, so it is never held whole in memory.
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = fStream.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
                ds.writeBytes(end);
                fStream.close();
            }
        }

        // The closing delimiter is "--*****--\r\n". Its boundary must match the one in the
        // Content-Type header above.
        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
        ds.flush();

        String params = getPostRequestParam();
        if (params != null) {
            outStream.write(params.getBytes("UTF-8"));
            outStream.flush();
            outStream.close();
        }
        outStream.close();
        ds.close();

        int responseCode = connection.getResponseCode();
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);

        if (responseCode != 200) {
            call.setHttpCode(responseCode);
            return null;
        }

        InputStream inputstream = connection.getInputStream();
        byte[] byteByInputStream = getBytesByInputStream(inputstream);
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        response.setRequestBody(params);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(byteByInputStream));
        return response;
    }

    /**
     * There is no request body. getResponseCode opens the connection on its own.
     */
    private Response doHttpGet(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestProperty("Charsert", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        String requestHeader = getRequestHeader(connection);

        int responseCode = connection.getResponseCode();
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);

        if (responseCode != 200) {
            call.setHttpCode(responseCode);
            return null;
        }

        InputStream inputstream = connection.getInputStream();
        byte[] byteByInputStream = getBytesByInputStream(inputstream);
        String responseHeader = getResponseHeader(connection);

        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        response.body().setBody(getStringByBytes(byteByInputStream));
        return response;
    }

    /**
     * No headers are set and the body is not read here. The open stream goes into the Response for
     * the callback to consume. getContentLength is -1 when the server sends no length.
     */
    private Response getFile(HttpURLConnection connection) throws IOException {
        Response response = new Response();
        ResponseBody responseBody = new ResponseBody();

        String requestHeader = getRequestHeader(connection);

        int responseCode = connection.getResponseCode();
        responseBody.setResponseCode(responseCode);
        response.setBody(responseBody);

        if (responseCode != 200) {
            call.setHttpCode(responseCode);
            return null;
        }

        int contentLength = connection.getContentLength();
        response.setContentLength(contentLength);

        InputStream inputstream = connection.getInputStream();
        response.setByteStream(inputstream);

        String responseHeader = getResponseHeader(connection);
        response.setRequestHeader(requestHeader);
        response.body().setResponseHeader(responseHeader);
        return response;
    }


    private void doGetImage(HttpURLConnection Connection) {


    }

    private void sendFailResultCallback(Call call, Exception e, Callback callback) {
        if (callback == null) return;
        callback.onAfter();
        callback.onError(call, e);
    }

    /**
     * Keys are appended as-is and only values are UTF-8 URL-encoded, with null values encoded as
     * "". For example, {a="x y", b=null} gives "a=x+y&b=". The index == size test leaves no
     * trailing "&". An empty map gives "", a null map gives null, and pair order follows the map's
     * iteration order.
     */
    private String getPostRequestParam() {
        Map<String, String> params = mHttpRequest.params;
        if (params != null) {
            StringBuffer buffer = new StringBuffer();
            int size = params.size();
            int index = 0;

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();

                String key = entry.getKey();
                index++;

                try {
                    buffer.append(key).append("=")
                            .append(URLEncoder.encode((value == null ? "" : value), "UTF-8"))
                            .append(index == size ? "" : "&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            String result = buffer.toString();
            return result;
        }
        return null;
    }

    /**
     * An empty params map still yields "?".
     */
    private String getGetRequestParam() {
        String param = getPostRequestParam();
        StringBuffer buffer;
        if (param != null) {
            buffer = new StringBuffer();
            return buffer.append("?").append(param).toString();
        }
        return null;
    }


    /**
     * Produces one "key:value\n" line per request property.
     */
    private String getRequestHeader(HttpURLConnection conn) {
        Map<String, List<String>> map = conn.getRequestProperties();
        Iterator<String> iterator = map.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = conn.getRequestProperty(key);
            builder.append(key).append(":").append(value).append("\n");
        }
        return builder.toString();
    }

    /**
     * Walks headers by position up to the number of header fields.
     */
    private String getResponseHeader(HttpURLConnection conn) {
        int i = 0;
        int size = conn.getHeaderFields().size();
        StringBuilder builder = new StringBuilder();
        while (i < size) {
            String key = conn.getHeaderFieldKey(i);
            String value = conn.getHeaderField(i);
            builder.append(key).append(":").append(value).append("\n");
            i++;
        }
        return builder.toString();
    }

    /**
     * A null array gives "", so the response body is never null.
     */
    private String getStringByBytes(byte[] byteArray) {
        String result = "";
        if (byteArray == null) {
            return result;
        }
        try {
            result = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the whole stream into memory in 8192-byte chunks. On IOException it returns null,
     * which getStringByBytes turns into "". Closing the buffered input also closes the
     * connection's stream.
     */
    private byte[] getBytesByInputStream(InputStream inputstream) {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
        byte[] byteArray = null;
        int length = 0;
        byte[] b = new byte[8192];
        try {
            while ((length = bufferedInputStream.read(b)) > 0) {
                bufferedOutputStream.write(b, 0, length);
            }
            bufferedOutputStream.flush();
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }
}
