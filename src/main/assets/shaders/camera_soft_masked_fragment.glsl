// Soft background: outside the mask the camera colour loses saturation; the mask edge blends.
precision mediump float;
varying vec2 vCameraCoord;
varying vec2 vMaskCoord;
uniform sampler2D samplerCameraY;
uniform sampler2D samplerCameraUV;
uniform sampler2D samplerMask;
uniform int channel;
uniform float aspect;
uniform float saturation;

void main() {
    float y = texture2D(samplerCameraY, vCameraCoord).r;
    vec4 uv = texture2D(samplerCameraUV, vCameraCoord);
    float u = uv.a - 0.5;
    float v = uv.r - 0.5;
    vec3 rgb = vec3(y + YUV2RGB_RED_CrV * v, y - YUV2RGB_GREEN_CbU * u - YUV2RGB_GREEN_CrV * v, y + YUV2RGB_BLUE_CbU * u);
    vec4 select = vec4(equal(ivec4(channel), ivec4(0, 1, 2, 3)));
    float mask = clamp(dot(texture2D(samplerMask, vMaskCoord), select) * aspect, 0.0, 1.0);
    vec3 background = mix(rgb, vec3(y), saturation);
    gl_FragColor = vec4(mix(background, rgb, mask), 1.0);
}
