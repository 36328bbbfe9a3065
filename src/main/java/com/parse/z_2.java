package com.parse;

import java.util.List;

import bolts.Task;

class z_2 extends AbstractQueryController {

    private final OfflineStore a;
    private final ParseQueryController b;

    public z_2(OfflineStore localSource, ParseQueryController remoteSource){
        this.a = localSource;
        this.b = remoteSource;
    }

    @Override
    public <T extends ParseObject> Task<List<T>> findAsync(ParseQuery.State<T> query, ParseUser user, Task<Void> cancellationToken) {
        // Queries for which isFromLocalDatastore() holds are answered by the local source; all others go to the
        // remote one.
        if (query.isFromLocalDatastore()){
            return a.findFromPinAsync(query.pinName(), query, user);
        }else{
            return b.findAsync(query, user, cancellationToken);
        }
    }

    @Override
    public <T extends ParseObject> Task<Integer> countAsync(ParseQuery.State<T> query, ParseUser user, Task<Void> cancellationToken) {
        if (query.isFromLocalDatastore()){
            return a.countFromPinAsync(query.pinName(), query, user);
        }else{
            return b.countAsync(query, user, cancellationToken);
        }
    }
}
