#version 310 es
//[PRECISION]
//[LAYOUT]
uniform ivec4 paramsC;
layout(binding = 0, format_texture) readonly uniform highp image2DArray inImage;
layout(std430, binding = 1) writeonly buffer OutBuffer { format_buffer data[]; } outBuffer;
void main() {
    ivec3 gid = ivec3(gl_GlobalInvocationID);
    if (gid.x >= paramsC.x || gid.y >= paramsC.y) return;
    outBuffer.data[(gid.z * paramsC.y + gid.y) * paramsC.x + gid.x] = imageLoad(inImage, ivec3(gid.xy, gid.z + IN_OFFSET)).r;
}
