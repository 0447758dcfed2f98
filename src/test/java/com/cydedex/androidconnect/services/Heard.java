package com.cydedex.androidconnect.services;

import com.cydedex.istock.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Every event posted on a bus, in order; and waiting for the first of a type. */
public class Heard {
    final List<Object> events = new ArrayList<>();

    Heard(EventBus bus) {
        bus.register(this);
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    <T> T find(Class<T> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        return null;
    }

    /** The first event of the type, running the main looper until it is posted. */
    <T> T first(final Class<T> type) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(type) != null;
            }
        });
        return find(type);
    }
}
