/*
 * Stand-in for the maps module of Google Play services, for tests and local runs only (not part of the app).
 * MapView loads the class com.google.android.gms.maps.internal.CreatorImpl from the Play services package and asks
 * it for its map; this one gives a map without tiles: an empty view, a camera that goes where it is moved (or
 * animated; a camera update is a real object that the library wraps and hands back) and then reports idle, markers
 * that keep what they are given (position, title, snippet, tag, ...), and every other call (settings, map type,
 * ...) accepted and ignored.
 */
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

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

    /** A camera update as the camera update factory hands it out: the camera it makes of the current one on a view. */
    private interface Update {
        CameraPosition from(CameraPosition camera, View view);
    }

    /** Any part of the module: the creator, the camera update factory, a map view and its map, the map's settings, a marker. */
    private static final class Part implements InvocationHandler {
        private final Binder binder = new Binder();
        private Context context;
        private FrameLayout view;
        private CameraPosition position = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private zzn idleListener;
        /** A marker's values by name (Position, Title, Tag, ...), as set and given back. */
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == com.google.android.gms.internal.maps.zzt.class) {
                return marker(proxy, method, args);
            }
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
                case "addMarker":
                    MarkerOptions options = (MarkerOptions) args[0];
                    Part marker = new Part();
                    marker.values.put("Position", options.getPosition());
                    marker.values.put("Title", options.getTitle());
                    marker.values.put("Snippet", options.getSnippet());
                    marker.values.put("Visible", options.isVisible());
                    marker.values.put("Alpha", options.getAlpha());
                    return proxy(com.google.android.gms.internal.maps.zzt.class, marker);
                case "newCameraPosition":
                    return update((camera, view) -> (CameraPosition) args[0]);
                case "newLatLng":
                    return update((camera, view) -> new CameraPosition((LatLng) args[0], camera.zoom, camera.tilt, camera.bearing));
                case "newLatLngZoom":
                    return update((camera, view) -> CameraPosition.fromLatLngZoom((LatLng) args[0], (Float) args[1]));
                case "newLatLngBounds":
                    return update((camera, view) -> fit((LatLngBounds) args[0], view.getWidth(), view.getHeight(), (Integer) args[1], camera, view));
                case "newLatLngBoundsWithSize":
                    return update((camera, view) -> fit((LatLngBounds) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], camera, view));
                case "zoomIn":
                    return update((camera, view) -> zoomed(camera, camera.zoom + 1));
                case "zoomOut":
                    return update((camera, view) -> zoomed(camera, camera.zoom - 1));
                case "zoomTo":
                    return update((camera, view) -> zoomed(camera, (Float) args[0]));
                case "zoomBy":
                    return update((camera, view) -> zoomed(camera, camera.zoom + (Float) args[0]));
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

        private static IObjectWrapper update(Update update) {
            return ObjectWrapper.wrap(update);
        }

        private static CameraPosition zoomed(CameraPosition camera, float zoom) {
            return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
        }

        /**
         * The bounds' centre at the largest zoom (at most 21) at which the bounds fit in width x height pixels less the
         * padding on each side; the zoom is kept when there is no room. At zoom z the world is 256 * 2^z dp wide.
         */
        private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, CameraPosition camera, View view) {
            double world = 256 * view.getResources().getDisplayMetrics().density;
            double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
            double x = (east - bounds.southwest.longitude) / 360;
            double y = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(Math.log((width - 2 * padding) / (world * x)), Math.log((height - 2 * padding) / (world * y))) / Math.log(2);
            return zoomed(new CameraPosition(bounds.getCenter(), camera.zoom, camera.tilt, camera.bearing),
                    width > 2 * padding && height > 2 * padding ? (float) Math.min(zoom, 21) : camera.zoom);
        }

        private static double mercator(double latitude) {
            return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        }

        /** A marker's call: a setter keeps its value, a getter gives it back; zze/zzk set and get the wrapped tag. */
        private Object marker(Object proxy, Method method, Object[] args) {
            String name = method.getName().equals("zze") ? "setTag" : method.getName().equals("zzk") ? "getTag" : method.getName();
            if (name.equals("zzj")) {
                return args == null ? (Object) System.identityHashCode(proxy) : (Object) (proxy == args[0]);
            }
            if (name.startsWith("set")) {
                values.put(name.substring(3), args[0]);
                return null;
            }
            Object value = values.get(name.replaceFirst("^(get|is)", ""));
            return value != null ? value : name.equals("asBinder") ? binder : empty(method.getReturnType());
        }

        private void move(Object update) {
            if (!(update instanceof Update)) {
                return;
            }
            position = ((Update) update).from(position, view);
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
            if (type == IObjectWrapper.class) {
                return ObjectWrapper.wrap(null);
            }
            if (type.isInterface() && IInterface.class.isAssignableFrom(type)) {
                return proxy(type, this);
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
