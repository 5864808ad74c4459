// Stand-in for com.common.utils' HTTP client (no registry serves it): a 2xx reply's body.
package com.common.utils.http;

public class Response {

    public byte[] responseContent;
}
