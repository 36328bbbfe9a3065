package com.parse;

import java.util.List;

class z_2 extends a_2 {

    private final c0_2 a;
    private final n2_2 b;

    public z_2(c0_2 localSource, n2_2 remoteSource){
        this.a = localSource;
        this.b = remoteSource;
    }

    @Override
    public <T extends a2_2> f.h_2<List<T>> a(m2_2.g_2<T> query, l3_2 user, f.h_2<Void> cancellationToken) {
        // Queries for which g() holds are answered by the local source; all others go to the
        // remote one.
        if (query.g()){
            return a.C(query.l(), query, user);
        }else{
            return b.a(query, user, cancellationToken);
        }
    }
}
