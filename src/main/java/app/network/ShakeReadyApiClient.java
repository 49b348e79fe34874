package app.network;

import c.b.e.i_2;

import g.w;

import j.c0;
import j.h0.a.g_2;

public class ShakeReadyApiClient {

    public static c0 client = null;
    /**
     * Each call builds a new instance and replaces the one held in client.
     */
    public static c0 createClient () {
        g.j0.a_2 logging = new g.j0.a_2();
        logging.e(g.j0.a_2.a_3.BODY);
        g.j0.a_2 httpLogging = new g.j0.a_2();
        logging.e(g.j0.a_2.a_3.HEADERS);

        w.b_2 builder = new w.b_2();
        builder.a(logging);
        builder.a(httpLogging);
        w clientBuilder = new w(builder);

        c0.b_2 retrofitBuilder = new c0.b_2();
        // All requests made through this client go to this base address.
        retrofitBuilder.a("https://alerts.example/Prod/api/");
        retrofitBuilder.e.add(new g_2( null, false) );
        retrofitBuilder.d.add(new j.i0.a.a_2(new i_2()));
        retrofitBuilder.b = clientBuilder;
        client = retrofitBuilder.b();
        return client;
    }
}
