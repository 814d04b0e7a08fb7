/*
 * Stand-in for the maps module of Google Play services, for tests and local runs only (not part of the app).
 * MapView loads the class com.google.android.gms.maps.internal.CreatorImpl from the Play services package and asks
 * it for its map; this one gives a map without tiles: an empty view, a camera that goes where it is moved (or
 * animated) and then reports idle, and every other call (settings, markers, map type, ...) accepted and ignored.
 */
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CreatorImpl extends Binder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return proxy(zze.class, new Part());
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(CreatorImpl.class.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Any part of the module: the creator, the camera update factory, a map view and its map, the map's settings. */
    private static final class Part implements InvocationHandler {
        private final Binder binder = new Binder();
        private Context context;
        private FrameLayout view;
        private CameraPosition position = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private zzn idleListener;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "maps stand-in " + method.getDeclaringClass().getSimpleName();
                case "getView":
                    if (view == null) {
                        view = new FrameLayout(context);
                    }
                    return ObjectWrapper.wrap(view);
                case "getMapAsync":
                    final zzap callback = (zzap) args[0];
                    final IGoogleMapDelegate map = proxy(IGoogleMapDelegate.class, this);
                    MAIN.post(() -> {
                        try {
                            callback.zza(map);
                        } catch (android.os.RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                case "getCameraPosition":
                    return position;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    move(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                case "setOnCameraIdleListener":
                    idleListener = (zzn) args[0];
                    return null;
                case "newCameraPosition":
                case "newLatLng":
                    return ObjectWrapper.wrap(args[0]);
                case "newLatLngZoom":
                    return ObjectWrapper.wrap(CameraPosition.fromLatLngZoom((LatLng) args[0], (Float) args[1]));
                default:
                    break;
            }
            if (method.getReturnType() == IMapViewDelegate.class) {
                Part mapView = new Part();
                mapView.context = (Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return proxy(IMapViewDelegate.class, mapView);
            }
            return empty(method.getReturnType());
        }

        private void move(Object update) {
            if (update instanceof CameraPosition) {
                position = (CameraPosition) update;
            } else if (update instanceof LatLng) {
                position = new CameraPosition((LatLng) update, position.zoom, position.tilt, position.bearing);
            } else {
                return;
            }
            MAIN.post(() -> {
                if (idleListener != null) {
                    try {
                        idleListener.onCameraIdle();
                    } catch (android.os.RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        private Object empty(Class<?> type) {
            if (type.isInterface() && IInterface.class.isAssignableFrom(type)) {
                return proxy(type, this);
            }
            if (type == IObjectWrapper.class) {
                return ObjectWrapper.wrap(new Object());
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == int.class) {
                return 0;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            return null;
        }
    }
}
