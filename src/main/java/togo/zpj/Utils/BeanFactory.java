/*
 * Hands out one cached instance per requested interface and creates it on first use.
 */
package togo.zpj.Utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import togo.zpj.Engine.HomeEngine;
import togo.zpj.Impl.HomeEngineImpl;

/**
 * 接口到实现的工厂，每个接口一个实例
 */
public class BeanFactory {
    private static final Map<Class<?>, Object> impls = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls get the same instance. Only HomeEngine is
     * mapped, and any other class throws before anything is cached.
     */
    public static synchronized <T> T getImpl(Context context, Class<T> clazz) {
        Object impl = impls.get(clazz);
        if (impl == null) {
            if (clazz == HomeEngine.class) {
                impl = new HomeEngineImpl();
            } else {
                throw new IllegalArgumentException("no implementation of " + clazz.getName());
            }
            impls.put(clazz, impl);
        }
        // cast holds because each entry is stored under the interface its object implements.
        return clazz.cast(impl);
    }
}
