/*
 * Converts detection areas between a text form and objects. parseBean splits the string into
 * AreaBean entries, each a list of AreaPointBean integer coordinates, and modelToString writes the
 * same structure back with ':' between x and y, ',' between points and ';' between areas. AreaBean
 * treats an area whose points are all (0,0) as empty, and clearArea produces that state without
 * changing the number of points.
 */
package com.aliyun.iot.ilop.herospeed.media.setting.alarm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmartAlarmAreaBean implements Serializable {

    public List<AreaBean> areas = new ArrayList<>();

    @Override
    public String toString() {
        return "SmartAlarmAreaBean{" +
                "areas=" + areas +
                '}';
    }

    /**
     * Parses "x:y,x:y;x:y,..." where ';' separates areas and ',' separates points.
     */
    public static SmartAlarmAreaBean parseBean(String value) {
        SmartAlarmAreaBean areaBean = new SmartAlarmAreaBean();
        // Any exception, such as a NumberFormatException from a non-numeric coordinate or a
        // NullPointerException from a null value, is printed and swallowed. The bean then holds
        // only the areas finished before the failure, because an area is added only after all of
        // its points parse.
        try {
            // String.split drops trailing empty pieces, so "1:2;" yields a single area.
            String[] areas = value.split("\\;");
            if (areas != null) {
                for (int i = 0; i < areas.length; i++) {
                    AreaBean newAreaBean = new AreaBean();
                    String area = areas[i];
                    String[] areaPoints = area.split("\\,");
                    for (int j = 0; j < areaPoints.length; j++) {
                        String areaPoint = areaPoints[j];
                        String[] points = areaPoint.split("\\:");
                        AreaBean.AreaPointBean areaPointBean = new AreaBean.AreaPointBean();
                        // A piece without both parts still adds a point, left at (0,0), so "5:7,9"
                        // gives (5,7) and (0,0).
                        if (points.length >= 2) {
                            areaPointBean.x = Integer.parseInt(points[0]);
                            areaPointBean.y = Integer.parseInt(points[1]);
                        }
                        newAreaBean.mAreaPointBeans.add(areaPointBean);
                    }
                    areaBean.areas.add(newAreaBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaBean;
    }

    /**
     * Returns an empty string for a null bean or a bean with no areas. For example, areas
     * [(1,2),(3,4)] and [(5,6)] give "1:2,3:4;5:6".
     */
    public static String modelToString(SmartAlarmAreaBean areaBean) {
        StringBuffer buffer = new StringBuffer();
        if (areaBean != null && areaBean.areas != null && areaBean.areas.size() > 0) {
            for (int i = 0; i < areaBean.areas.size(); i++) {
                AreaBean areaBean1 = areaBean.areas.get(i);
                for (int j = 0; j < areaBean1.mAreaPointBeans.size(); j++) {
                    AreaBean.AreaPointBean areaPointBean = areaBean1.mAreaPointBeans.get(j);
                    if (areaPointBean != null) {
                        buffer.append(areaPointBean.x);
                        buffer.append(":");
                        buffer.append(areaPointBean.y);
                        if (j != areaBean1.mAreaPointBeans.size() - 1) {
                            buffer.append(",");
                        }
                    }
                }
                if (i != areaBean.areas.size() - 1) {
                    buffer.append(";");
                }
            }
        }
        return buffer.toString();
    }


    public static class AreaBean implements Serializable {
        public AreaBean() {

        }

        public List<AreaPointBean> mAreaPointBeans = new ArrayList<>();

        /**
         * Also true when the area has no points.
         */
        public boolean isEmpty() {
            for (int i = 0; i < mAreaPointBeans.size(); i++) {
                AreaPointBean pointBean = mAreaPointBeans.get(i);
                if (pointBean.x != 0 || pointBean.y != 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Zeroes the points in place rather than removing them, so afterwards isEmpty returns true
         * and the area still serializes as one "0:0" per point.
         */
        public void clearArea() {
            for (int i = 0; i < mAreaPointBeans.size(); i++) {
                AreaPointBean pointBean = mAreaPointBeans.get(i);
                pointBean.x = 0;
                pointBean.y = 0;
            }
        }

        public static class AreaPointBean implements Serializable {

            public AreaPointBean() {

            }

            public int x;
            public int y;

            @Override
            public String toString() {
                return "AreaPointBean{" +
                        "x=" + x +
                        ", y=" + y +
                        '}';
            }

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }

        @Override
        public String toString() {
            return "AreaBean{" +
                    "mAreaPointBeans=" + mAreaPointBeans +
                    '}';
        }
    }
}
