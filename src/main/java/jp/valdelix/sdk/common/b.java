package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class b extends c {
    final AchievementsImpl c;
    final String b;

    /**
     * The base class gets str, and b(client) sends str2. The only caller shown, AchievementsImpl,
     * passes the same string for both.
     */
    b(AchievementsImpl achievementsImpl, String str, GoogleApiClient googleApiClient, String str2) {
        super(str, googleApiClient);
        this.c = achievementsImpl;
        this.b = str2;
    }

    @Override
    public final void b(Api.a client) {
        ((com.google.android.gms.games.internal.c) client).a(this.b);
    }
}
