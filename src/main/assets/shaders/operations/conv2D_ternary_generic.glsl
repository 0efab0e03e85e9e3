#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inputImage;
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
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
#define READ_INPUT_VEC4(v, p) v = readInput(p.x, p.y, p.z)
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= params.outputWidth || gid.y >= params.outputHeight) return;
    int colX = gid.x * params.stride_x - params.padSizeX_start;
    int rowY = gid.y * params.stride_y - params.padSizeY_start;
    vec4 convolv = vec4(0.0);
//[BODY]
    imageStore(outputImage, ivec3(gid.xy, gid.z + OUT_OFFSET), activate(convolv + imageLoad(biasImage, ivec3(gid.z, 0, 0)), gid.z));
}
