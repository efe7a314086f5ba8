/*
 * Describes a request for RequestCall: the HTTP method string, a type code and the HttpRequest it
 * came from. RequestCall's worker task matches httpMethod against GET and POST. Within each
 * method, TYPE_GET_FILE selects getFile and TYPE_POST_FILE selects multipart upload, and any other
 * type uses the plain GET or POST handler.
 */
package com.quavavia.sdklib.utils.network.request;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.List;

public class Request {

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final int TYPE_GET = 0x01;
    public static final int TYPE_POST = 0x02;
    public static final int TYPE_POST_FILE = 0x03;
    public static final int TYPE_GET_FILE = 0x04;

    private String httpMethod;

    private HttpRequest httpRequest;

    /**
     * Defaults to TYPE_GET, so a Request with no type set is handled as a plain request.
     */
    private int requestType = TYPE_GET;

    public Request(HttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public Request(HttpRequest httpRequest, String httpMethod) {
        this.httpRequest = httpRequest;
        this.httpMethod = httpMethod;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public int requestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Returns the upload list only when the wrapped request is a PostRequest. Otherwise it returns
     * null, and doHttpPostFile then writes no file parts.
     */
    public List<PostHttpBuilder.FileInput> files(){
        if (httpRequest != null && httpRequest instanceof PostRequest) {
            PostRequest postRequest = (PostRequest) httpRequest;
            return postRequest.files();
        }
        return null;
    }
}
