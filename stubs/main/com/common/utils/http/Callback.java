// Stand-in for com.common.utils' HTTP client (no registry serves it): the answer to HttpUtils.post.
package com.common.utils.http;

import java.io.IOException;

public interface Callback {

    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}
