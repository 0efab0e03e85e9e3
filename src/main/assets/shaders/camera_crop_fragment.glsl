precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D s_baseMapY;
uniform sampler2D s_baseMapUV;

void main() {
    float y = texture2D(s_baseMapY, v_texCoord).r;
    vec4 uv = texture2D(s_baseMapUV, v_texCoord);
    float u = uv.a - 0.5;
    float v = uv.r - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.3441 * u - 0.7141 * v, y + 1.772 * u, 1.0);
}
