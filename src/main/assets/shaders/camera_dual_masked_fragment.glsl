// Dual camera: the front camera where the mask is set, the back camera elsewhere.
precision mediump float;
varying vec2 vFrontCoord;
varying vec2 vBackCoord;
varying vec2 vMaskCoord;
uniform sampler2D samplerCameraFrontY;
uniform sampler2D samplerCameraFrontUV;
uniform sampler2D samplerCameraBackY;
uniform sampler2D samplerCameraBackUV;
uniform sampler2D samplerMask;
uniform int channel;
uniform float aspect;

vec3 toRgb(float y, vec4 uv) {
    float u = uv.a - 0.5;
    float v = uv.r - 0.5;
    return vec3(y + YUV2RGB_RED_CrV * v, y - YUV2RGB_GREEN_CbU * u - YUV2RGB_GREEN_CrV * v, y + YUV2RGB_BLUE_CbU * u);
}

void main() {
    vec3 front = toRgb(texture2D(samplerCameraFrontY, vFrontCoord).r, texture2D(samplerCameraFrontUV, vFrontCoord));
    vec3 back = toRgb(texture2D(samplerCameraBackY, vBackCoord).r, texture2D(samplerCameraBackUV, vBackCoord));
    vec4 select = vec4(equal(ivec4(channel), ivec4(0, 1, 2, 3)));
    float mask = clamp(dot(texture2D(samplerMask, vMaskCoord), select) * aspect, 0.0, 1.0);
    gl_FragColor = vec4(mix(back, front, mask), 1.0);
}
