package com.lanlavel.douhua.ui.modul2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Test harness: Qiniu's upload hosts (named inside its SDK, so not in the generated hosts file)
 * reach the backend stand-in through the JVM's proxy selector, which the SDK's OkHttp consults;
 * every other host goes direct as before. The stand-in's "/" route keeps the uploaded bytes.
 */
final class QiniuHosts {
    private QiniuHosts() {
    }

    /** Installs the routing; returns the selector it replaced, to be put back. */
    static ProxySelector routeToStandIn() {
        ProxySelector old = ProxySelector.getDefault();
        Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 80));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost() == null ? "" : uri.getHost();
                boolean qiniu = host.endsWith(".qiniup.com") || host.endsWith(".qbox.me");
                if (qiniu) return Collections.singletonList(standIn);
                return old != null ? old.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return old;
    }
}
