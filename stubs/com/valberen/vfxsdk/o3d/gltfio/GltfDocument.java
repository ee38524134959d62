/*
 * Part of the stand-in for Filament's glTF loader (the renderer is not rebuilt here): reads the
 * JSON chunk of a binary glTF 2.0 file (GLB) into the node tree, the bounds of the meshes (from
 * the POSITION accessors' min and max, node transforms not applied), the animation lengths (from
 * the sampler input accessors' max) and the material names. Buffers are not read.
 */
package com.valberen.vfxsdk.o3d.gltfio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class GltfDocument {
    private static final int MAGIC = 0x46546C67;      // "glTF"
    private static final int CHUNK_JSON = 0x4E4F534A; // "JSON"

    static final class Node {
        String name;
        boolean hasMesh;
        final List<Integer> children = new ArrayList<>();
        /** Local transform, column order. */
        final float[] local = new float[16];
    }

    final List<Node> nodes = new ArrayList<>();
    final List<Integer> roots = new ArrayList<>();
    final List<Float> animationDurations = new ArrayList<>();
    final List<String> animationNames = new ArrayList<>();
    final List<String> materialNames = new ArrayList<>();
    final float[] boundsMin = new float[3];
    final float[] boundsMax = new float[3];
    boolean hasBounds;

    /**
     * Returns null when the buffer is not a binary glTF 2.0 file or its JSON is malformed.
     */
    static GltfDocument parse(ByteBuffer source) {
        ByteBuffer buffer = source.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        // Only binary GLB data passes this check, so plain JSON glTF gives null in this stub,
        // whereas Filament's asset loader accepts both forms.
        if (buffer.remaining() < 20 || buffer.getInt() != MAGIC || buffer.getInt() != 2) {
            return null;
        }
        buffer.getInt(); // total length
        int jsonLength = buffer.getInt();
        if (buffer.getInt() != CHUNK_JSON || jsonLength < 0 || jsonLength > buffer.remaining()) {
            return null;
        }
        byte[] json = new byte[jsonLength];
        buffer.get(json);
        try {
            GltfDocument doc = new GltfDocument();
            doc.read(new JSONObject(new String(json, StandardCharsets.UTF_8).trim()));
            return doc;
        } catch (JSONException e) {
            return null;
        }
    }

    private void read(JSONObject root) throws JSONException {
        JSONArray accessors = root.optJSONArray("accessors");
        JSONArray meshes = root.optJSONArray("meshes");
        JSONArray jsonNodes = root.optJSONArray("nodes");
        if (jsonNodes != null) {
            for (int i = 0; i < jsonNodes.length(); i++) {
                JSONObject n = jsonNodes.getJSONObject(i);
                Node node = new Node();
                // An unnamed node gets a made-up name built from its index in this stub, whereas
                // Filament gives null for an entity with no glTF name.
                node.name = n.optString("name", "node" + i);
                node.hasMesh = n.has("mesh");
                JSONArray children = n.optJSONArray("children");
                if (children != null) {
                    for (int c = 0; c < children.length(); c++) {
                        node.children.add(children.getInt(c));
                    }
                }
                readLocal(n, node.local);
                nodes.add(node);
                if (node.hasMesh && meshes != null && accessors != null) {
                    addMeshBounds(meshes.getJSONObject(n.getInt("mesh")), accessors);
                }
            }
        }
        JSONArray scenes = root.optJSONArray("scenes");
        if (scenes != null && scenes.length() > 0) {
            JSONArray sceneNodes = scenes.getJSONObject(root.optInt("scene", 0)).optJSONArray("nodes");
            if (sceneNodes != null) {
                for (int i = 0; i < sceneNodes.length(); i++) {
                    roots.add(sceneNodes.getInt(i));
                }
            }
        } else {
            boolean[] isChild = new boolean[nodes.size()];
            for (Node node : nodes) {
                for (int c : node.children) {
                    isChild[c] = true;
                }
            }
            for (int i = 0; i < nodes.size(); i++) {
                if (!isChild[i]) {
                    roots.add(i);
                }
            }
        }
        JSONArray animations = root.optJSONArray("animations");
        if (animations != null) {
            for (int i = 0; i < animations.length(); i++) {
                JSONObject a = animations.getJSONObject(i);
                float duration = 0f;
                JSONArray samplers = a.optJSONArray("samplers");
                if (samplers != null && accessors != null) {
                    for (int s = 0; s < samplers.length(); s++) {
                        JSONArray max = accessors.getJSONObject(samplers.getJSONObject(s).getInt("input"))
                            .optJSONArray("max");
                        if (max != null && max.length() > 0) {
                            duration = Math.max(duration, (float) max.getDouble(0));
                        }
                    }
                }
                animationDurations.add(duration);
                animationNames.add(a.optString("name", "animation" + i));
            }
        }
        JSONArray materials = root.optJSONArray("materials");
        if (materials != null) {
            for (int i = 0; i < materials.length(); i++) {
                materialNames.add(materials.getJSONObject(i).optString("name", "material" + i));
            }
        }
    }

    private void addMeshBounds(JSONObject mesh, JSONArray accessors) throws JSONException {
        JSONArray primitives = mesh.optJSONArray("primitives");
        if (primitives == null) {
            return;
        }
        for (int p = 0; p < primitives.length(); p++) {
            JSONObject attributes = primitives.getJSONObject(p).optJSONObject("attributes");
            if (attributes == null || !attributes.has("POSITION")) {
                continue;
            }
            JSONObject accessor = accessors.getJSONObject(attributes.getInt("POSITION"));
            JSONArray min = accessor.optJSONArray("min");
            JSONArray max = accessor.optJSONArray("max");
            if (min == null || max == null) {
                continue;
            }
            for (int i = 0; i < 3; i++) {
                float lo = (float) min.getDouble(i);
                float hi = (float) max.getDouble(i);
                boundsMin[i] = hasBounds ? Math.min(boundsMin[i], lo) : lo;
                boundsMax[i] = hasBounds ? Math.max(boundsMax[i], hi) : hi;
            }
            hasBounds = true;
        }
    }

    private static void readLocal(JSONObject n, float[] out) throws JSONException {
        JSONArray matrix = n.optJSONArray("matrix");
        if (matrix != null && matrix.length() == 16) {
            for (int i = 0; i < 16; i++) {
                out[i] = (float) matrix.getDouble(i);
            }
            return;
        }
        float[] t = readFloats(n.optJSONArray("translation"), new float[] {0f, 0f, 0f});
        float[] r = readFloats(n.optJSONArray("rotation"), new float[] {0f, 0f, 0f, 1f});
        float[] s = readFloats(n.optJSONArray("scale"), new float[] {1f, 1f, 1f});
        float x = r[0], y = r[1], z = r[2], w = r[3];
        float[] rot = {
            1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y),
            2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x),
            2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y)
        };
        for (int c = 0; c < 3; c++) {
            for (int row = 0; row < 3; row++) {
                out[c * 4 + row] = rot[c * 3 + row] * s[c];
            }
            out[c * 4 + 3] = 0f;
        }
        out[12] = t[0];
        out[13] = t[1];
        out[14] = t[2];
        out[15] = 1f;
    }

    private static float[] readFloats(JSONArray array, float[] defaults) throws JSONException {
        if (array == null || array.length() != defaults.length) {
            return defaults;
        }
        float[] out = new float[defaults.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (float) array.getDouble(i);
        }
        return out;
    }
}
