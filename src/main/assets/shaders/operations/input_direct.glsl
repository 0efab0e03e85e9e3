#version 310 es
//[PRECISION]
//[LAYOUT]
//[CONSTANTS]
layout(binding = 2, rgba16f) writeonly uniform highp image2DArray outputImage;
uniform highp sampler2D textureCameraY;
void main() {
    ivec2 gid = ivec2(gl_GlobalInvocationID.xy);
    if (gid.x >= params.width || gid.y >= params.height) return;
    vec4 value = texture(textureCameraY, (vec2(gid) + 0.5) / vec2(params.width, params.height));
    imageStore(outputImage, ivec3(gid, 0 + OUT_OFFSET), value);
}
