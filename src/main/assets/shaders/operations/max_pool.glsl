#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inputImage;
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= params.outputWidth || gid.y >= params.outputHeight) return;
    vec4 result = vec4(-65504.0);
    for (int ky = 0; ky < params.kernelSize_y; ky++) {
        for (int kx = 0; kx < params.kernelSize_x; kx++) {
            ivec2 p = gid.xy * ivec2(params.stride_x, params.stride_y) - ivec2(params.padSizeX_start, params.padSizeY_start) + ivec2(kx, ky);
            if (p.x >= 0 && p.y >= 0 && p.x < params.inputWidth && p.y < params.inputHeight) {
                vec4 value = imageLoad(inputImage, ivec3(p, gid.z + IN_OFFSET));
                result = max(result, value);
            }
        }
    }
    imageStore(outputImage, ivec3(gid.xy, gid.z + OUT_OFFSET), result);
}
