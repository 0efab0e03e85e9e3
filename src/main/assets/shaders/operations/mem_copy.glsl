#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 0, rgba16f) readonly uniform highp image2DArray inputImage;
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= params.outputWidth || gid.y >= params.outputHeight) return;
    vec4 value = imageLoad(inputImage, ivec3(gid.xy, gid.z + IN_OFFSET));
    imageStore(outputImage, ivec3(gid.xy, gid.z + OUT_OFFSET), value);
}
