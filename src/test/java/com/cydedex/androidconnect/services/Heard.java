package com.cydedex.androidconnect.services;

import com.cydedex.istock.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Every event posted on a bus (from any thread), in order; counting them and waiting for the first of a type. */
public class Heard {
    final List<Object> events = new ArrayList<>();

    public Heard(EventBus bus) {
        bus.register(this);
    }

    @Subscribe
    public synchronized void on(Object event) {
        events.add(event);
    }

    synchronized <T> T find(Class<T> type) {
        for (Object event : events) {
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
        return null;
    }

    /** The first event of the type, running the main looper until it is posted. */
    public <T> T first(final Class<T> type) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(type) != null;
            }
        });
        return find(type);
    }

    /** How many events of the type have been posted so far. */
    public synchronized int count(Class<?> type) {
        int n = 0;
        for (Object event : events) {
            n += type.isInstance(event) ? 1 : 0;
        }
        return n;
    }
}
