package utils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** HTTP plumbing for the self-update download (given to the update library's configuration by MyApplication). */
public final class UpdateHttp {
    private UpdateHttp() {
    }

    /** Download connection factory: one OkHttp client, built from the app's builder, opens every download. */
    public static class Manager {
        private final OkHttpClient client;

        public Manager(OkHttpClient.Builder builder) {
            this.client = builder.build();
        }

        /** A GET of {@code url}, not yet executed. */
        public Call create(String url) {
            return client.newCall(new Request.Builder().url(url).get().build());
        }
    }
}
