#version 310 es
//[PRECISION]
//[LAYOUT]
uniform ivec4 paramsC;
layout(std430, binding = 0) readonly buffer InBuffer { format_buffer data[]; } inBuffer;
layout(binding = 1, format_texture) writeonly uniform highp image2DArray outImage;
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= paramsC.x || gid.y >= paramsC.y) return;
    imageStore(outImage, ivec3(gid.xy, gid.z + OUT_OFFSET), vec4(inBuffer.data[(gid.z * paramsC.y + gid.y) * paramsC.x + gid.x]));
}
