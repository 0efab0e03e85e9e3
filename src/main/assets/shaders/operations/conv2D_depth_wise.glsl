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
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= params.outputWidth || gid.y >= params.outputHeight) return;
    int colX = gid.x * params.stride_x - params.padSizeX_start;
    int rowY = gid.y * params.stride_y - params.padSizeY_start;
    vec4 sum = vec4(0.0);
    for (int ky = 0; ky < params.kernelSize_y; ky++) {
        for (int kx = 0; kx < params.kernelSize_x; kx++) {
            sum += readInput(colX + kx, rowY + ky, gid.z) * imageLoad(weightsImage, ivec3(gid.z * params.kernelSize_x + kx, ky, 0));
        }
    }
    imageStore(outputImage, ivec3(gid.xy, gid.z + OUT_OFFSET), activate(sum + imageLoad(biasImage, ivec3(gid.z, 0, 0)), gid.z));
}
