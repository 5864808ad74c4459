// Stand-in for com.common.utils' HTTP client (no registry serves it): the request that failed.
package com.common.utils.http;

public class Request {

    public final String url;

    public Request(String url) {
        this.url = url;
    }
}
