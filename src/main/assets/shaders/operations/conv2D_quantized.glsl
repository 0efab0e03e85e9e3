#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inputImage;
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
layout(binding = 3, rgba16f) readonly uniform highp image2DArray weightsImage;
layout(binding = 4, rgba16f) readonly uniform highp image2DArray biasImage;
layout(binding = 7, rgba16f) readonly uniform highp image2DArray alphaImage;
vec4 activate(vec4 v, int z) {
    if (params.mode == 1) return max(v, 0.0);
    if (params.mode == 2) return clamp(v, 0.0, 1.0);
    if (params.mode == 3) return clamp(v, 0.0, 6.0);
    if (params.mode == 4) return max(v, 0.0) + imageLoad(alphaImage, ivec3(z, 0, 0)) * min(v, 0.0);
    return v;
}
vec4 readInput(int x, int y, int z) {
    if (x < 0 || y < 0 || x >= params.inputWidth || y >= params.inputHeight) return vec4(0.0);
    return imageLoad(inputImage, ivec3(x, y, z + IN_OFFSET));
}
// Each RGBA8 component indexes the weight table.
vec4 weightValue(vec4 q) {
    ivec4 index = ivec4(q * 255.0 + 0.5);
    return vec4(float(q_weights.weights[index.x].x), float(q_weights.weights[index.y].x), float(q_weights.weights[index.z].x), float(q_weights.weights[index.w].x));
}
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= params.outputWidth || gid.y >= params.outputHeight) return;
    int colX = gid.x * params.stride_x - params.padSizeX_start;
    int rowY = gid.y * params.stride_y - params.padSizeY_start;
    vec4 sum = vec4(0.0);
    for (int d = 0; d < params.channelsCount; d++) {
        for (int ky = 0; ky < params.kernelSize_y; ky++) {
            for (int kx = 0; kx < params.kernelSize_x; kx++) {
                vec4 value = readInput(colX + kx, rowY + ky, d);
                for (int i = 0; i < 4; i++) {
                    sum[i] += dot(value, weightValue(imageLoad(weightsImage, ivec3(d * params.kernelSize_x + kx, (gid.z * 4 + i) * params.kernelSize_y + ky, 0))));
                }
            }
        }
    }
    imageStore(outputImage, ivec3(gid.xy, gid.z + OUT_OFFSET), activate(sum + imageLoad(biasImage, ivec3(gid.z, 0, 0)), gid.z));
}
