/*
 * Defines how a listener's handler and producer methods are looked up, keyed by event class: each
 * event type maps to a set of EventHandler entries but to only one EventProducer.
 */
package app.eventbus;

import java.util.Map;
import java.util.Set;

/**
 * 事件订阅与生产者查询器接口
 */
public interface SubscriberFinder {

    /**
     * 查询订阅方法
     *
     * @param listener
     * @return
     */
    Map<Class<?>, Set<EventHandler>> findSubscriberMethods(Object listener);

    /**
     * 查询事件生产者
     *
     * @param listener
     * @return
     */
    Map<Class<?>, EventProducer> findProducerMethods(Object listener);

    /**
     * The default lookup hands both queries to ReflectiveFinder's static methods.
     */
    SubscriberFinder DEFAULT = new SubscriberFinder() {
        @Override
        public Map<Class<?>, Set<EventHandler>> findSubscriberMethods(Object listener) {
            return ReflectiveFinder.findAllSubscribers(listener);
        }

        @Override
        public Map<Class<?>, EventProducer> findProducerMethods(Object listener) {
            return ReflectiveFinder.findAllProducers(listener);
        }
    };
}
